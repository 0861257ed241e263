package app.api

import app.data.Story
import kotlinx.serialization.Serializable

/**
 * Data structure containing a single home page content item.
 */
@Serializable
data class HomePageContentResponse(

    @Suppress("unused")
    val queryString : String? = null,

    val content: Story? = null
)
