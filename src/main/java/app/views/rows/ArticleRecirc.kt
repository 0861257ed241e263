/*
 * Row model pairing a story with the story it comes from, plus index.
 */
package app.views.rows

import app.data.Story

data class ArticleRecirc(val story: Story, val fromStory: Story, val index: Int) : Row()
