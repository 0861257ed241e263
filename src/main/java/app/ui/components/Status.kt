/*
 * A closed set of three singleton states, so a when over Status can be exhaustive.
 */
package app.ui.components

sealed class Status {
    object Idle : Status()
    object Busy : Status()
    object Done : Status()
}
