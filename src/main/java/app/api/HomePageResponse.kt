/*
 * Serializable response body wrapping a list of home page feature content entries.
 */
package app.api

import kotlinx.serialization.Serializable

@Serializable
data class HomePageResponse(val featureContent: List<HomePageFeatureContentResponse>)
