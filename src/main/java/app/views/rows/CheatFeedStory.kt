package app.views.rows

import app.data.Story

/**
 * selectedIndex is a var, so reassigning it changes equals and hashCode.
 */
data class CheatFeedStory(val cheat: Story, var selectedIndex: B7.F_2<Int>) : Row()
