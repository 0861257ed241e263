package app.data

import J7.a_2
import J7.g_2
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.ixmetor.app.data.Story")
data class Story(@SerialName("canonical_url")val slug: String = "", @SerialName("_id")val pid: String? = null,
                 val type: String? = null, val subtype: String? = null,
                 @SerialName("cheatOrder") var cheatOrder: Int? = null,
                 @SerialName("display_date") val displayDate: g_2 = g_2.Companion.c(),
                 @SerialName("publish_date") val pubDate: g_2 = g_2.Companion.c(),
                 @SerialName("download_date") val downloadDate: g_2 = a_2.a.a(),
                 val headlines: Headlines? = null, val subheadlines: Subheadlines? = null, val label: LabelResponse? = null,
                 val copyright: String? = null,
                 @SerialName("credits") @Serializable(with = AuthorsSerializer::class) val authors: String? = null,
                 @SerialName("promo_items") val images: ImagesResponse? = null,
                 @SerialName("content_elements") @Serializable(with = AdditionalPropertiesStripper::class) val paragraphs: String? = null,
                 val taxonomy: Taxonomy? = null, )
