/*
 * Adds a registry property to r_2; findOwner locates implementers through views.
 */
package app.savedstate

import androidx.lifecycle.r_2
import androidx.savedstate.a_2

interface SavedStateOwner : r_2 {
    val registry: a_2
}
