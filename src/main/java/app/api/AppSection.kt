/*
 * Lists five app section constants as a plain enum with no members.
 */
package app.api

enum class AppSection {
    FEED,
    HOME,
    CHEAT,
    BILLING,
    PARSLEY
}
