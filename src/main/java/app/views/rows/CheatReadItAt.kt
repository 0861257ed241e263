package app.views.rows

import app.data.Story

/**
 * Row that holds the whole Story rather than selected fields.
 */
data class CheatReadItAt(val cheat: Story) : Row()
