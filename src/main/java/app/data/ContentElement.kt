/*
 * Holds one decoded content element whose optional fields cover text, headings, lists, embeds,
 * headlines and images, and turns an image element into an embedded image definition.
 */
package app.data

import app.settings.EmbeddedImageDef
import app.settings.ImageAuth
import app.settings.ImageCredit
import kotlinx.datetime.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when any key is missing; lastUpdatedDate
 * falls back to DISTANT_PAST instead of null.
 */
@Serializable
data class ContentElement(
    @SerialName("_id")
    val id: String? = null,
    val type: String? = null,
    val content: String? = null,
    val subtype: String? = null,
    val level: Int? = null,
    @SerialName("list_type")
    val listType: String? = null,
    val alignment: String? = null,
    val items: List<ParagraphListItem>? = null,
    @SerialName("raw_oembed")
    val rawEmbed: RawOembedResponse? = null,
    @SerialName("embed")
    val custom: CustomEmbedResponse? = null,
    @SerialName("canonical_url")
    val canonicalUrl: String? = null,
    val headlines: Headlines? = null,
    @SerialName("image_type")
    val imageType: String? = null,
    val url: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    @SerialName("last_updated_date")
    val lastUpdatedDate: Instant = Instant.DISTANT_PAST,
    val subtitle: String? = null,
    val caption: String? = null,
    val credits: ImageCredit? = null,
    val copyright: String? = null,
    @SerialName("alt_text")
    val altText: String? = null,
    val auth: ImageAuth? = null,
) {
    // Uses the authenticated URL when available, falling back to the plain URL.
    fun toMediaRef(): EmbeddedImageDef? {
        // If buildAuthUrl gives null or auth is absent, url is used; when url is also null the
        // element yields no image. For example, auth null and url "a" gives "a".
        val finalUrl = auth?.buildAuthUrl(url) ?: url ?: return null
        // Width and height pass through even when null, and the credit is null whenever credits is
        // absent.
        return EmbeddedImageDef(finalUrl, width, height, credits?.creditLine, caption)
    }
}
