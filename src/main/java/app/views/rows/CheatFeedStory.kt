/*
 * Row model wrapping a story with a reassignable StateFlow of the selected index.
 */
package app.views.rows

import app.data.Story
import kotlinx.coroutines.flow.StateFlow

data class CheatFeedStory(val cheat: Story, var selectedIndex: StateFlow<Int>) : Row()
