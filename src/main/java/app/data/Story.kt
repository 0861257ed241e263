/*
 * Holds one story decoded from JSON, with SerialName mapping wire keys to properties, such as
 * canonical_url to slug and _id to pid. Every property has a default, so an absent key still
 * decodes.
 */
package app.data

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing dates fall back to DISTANT_PAST, while downloadDate takes the current time when the
 * object is built. The credits and content_elements keys go through custom serializers into plain
 * strings.
 */
@Serializable
@SerialName("com.ixmetor.app.data.Story")
data class Story(@SerialName("canonical_url")val slug: String = "", @SerialName("_id")val pid: String? = null,
                 val type: String? = null, val subtype: String? = null,
                 @SerialName("cheatOrder") var cheatOrder: Int? = null,
                 @SerialName("display_date") val displayDate: Instant = Instant.DISTANT_PAST,
                 @SerialName("publish_date") val pubDate: Instant = Instant.DISTANT_PAST,
                 @SerialName("download_date") val downloadDate: Instant = Clock.System.now(),
                 val headlines: Headlines? = null, val subheadlines: SubHeadlines? = null, val label: LabelResponse? = null,
                 val copyright: String? = null,
                 @SerialName("credits") @Serializable(with = AuthorsSerializer::class) val authors: String? = null,
                 @SerialName("promo_items") val images: ImagesResponse? = null,
                 @SerialName("content_elements") @Serializable(with = AdditionalPropertiesStripper::class) val paragraphs: String? = null,
                 val taxonomy: Taxomony? = null, )
