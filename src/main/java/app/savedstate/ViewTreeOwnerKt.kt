/*
 * Tags views with an owner; findOwner checks the view, then each parent, returning the first.
 */
package app.savedstate

import android.view.View

fun View.findOwner(): SavedStateOwner? = generateSequence(this) { it.parent as? View }
    .mapNotNull { it.getTag(R.id.owner) as? SavedStateOwner }
    .firstOrNull()

fun View.setOwner(owner: SavedStateOwner) {
    setTag(R.id.owner, owner)
}
