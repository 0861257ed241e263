package app.api

import kotlinx.serialization.Serializable

/**
 * Data structure of content elements on the home page.
 */
@Serializable
data class HomePageFeatureContentResponse(

    /** Source this data comes from. */
    val sourceName: String? = null,

    /** The data at the home page */
    val data: List<HomePageContentResponse>,
)
