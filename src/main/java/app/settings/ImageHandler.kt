package app.settings

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.data.JsonProvider
import app.data.Story
import app.data.heroImage
import app.data.shortHeadline
import app.data.specialContentFlag
import app.views.rows.HeroImage
import app.views.rows.HeroImageCredit
import app.views.rows.Row
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.serialization.decodeFromString

/** Map the hero image and its credit to rows. */
fun Story.toImageList(): List<Row> {
    // Rows come out in order: the hero image, then its credit when one exists.
    val images = ArrayList<Row>()

    val heroImage = heroImage()
    if (heroImage?.url != null) {
        images.add(
            HeroImage(
                url = heroImage.url,
                title = shortHeadline(),
                flag = specialContentFlag()
            )
        )

        // The credit is added only when the hero image has a URL, so a credit never appears
        // without its image.
        heroImage()?.credit?.let {
            images.add(
                HeroImageCredit(
                    credit = it
                )
            )
        }
    }
    return images
}

/**
 * If the [String] is an auth image, size it for display; otherwise return unchanged.
 */
@Composable
fun String.imageUrlSizedTo(width: Int): String {
    return if (this.contains("auth")) {
        val density = LocalContext.current.resources.displayMetrics.density
        // Density is never taken below 3, e.g. width 100 on a density-2 screen asks for 300 px.
        val constrain = width * max(density, 3f)
        // roundToInt throws on NaN, so that case falls back to the plain width.
        val constrainValue =
            runCatching { constrain.roundToInt().toString() }.getOrNull() ?: "$width"
        "$this&width=$constrainValue"
    } else this
}

/**
 * Calculate height for an image using aspect ratio.
 * If the aspect ratio [height] and [width] do not exist, calculate 16x9.
 *
 * @return the sized url as [String] and the image height as [Int]
 */
@Composable
fun String.imageUrlSizedWithHeight(
    requestedWidth: Int,
    width: Int?,
    height: Int?
): Pair<String, Int> {
    val imageUrl = this.imageUrlSizedTo(requestedWidth)

    // Integer division truncates, e.g. requestedWidth 300 on a 600x400 image gives 200. The
    // fallback uses 9/16 = 0.5625, so 320 gives 180.
    val imageHeight = if (height != null && width != null) {
        requestedWidth * height / width
    } else {
        // calculate 16:9 as a backup
        (requestedWidth * 0.5625f).roundToInt()
    }
    return Pair(imageUrl, imageHeight)
}

/**
 * Build the thumbnail url. Auth images get crop params from the square image's crop data,
 * or fitfill params when there is none, sized for the display density.
 *
 * @return the url as [String], or null when the story has no image
 */
@Composable
fun Story.thumbnailUrl(): String? {
    // Prefer square -> lead -> basic.
    val url = images?.square?.url ?: images?.lead?.url ?: images?.basic?.url ?: return null
    if (!url.contains("auth")) return url
    val density = LocalContext.current.resources.displayMetrics.density
    val widthMultiplier = max(density, 3f)
    // Crop data is read only from the square image, even when the URL came from lead or basic.
    val cropPath = images?.square?.crop
    if (cropPath != null) {
        // Unparseable crop JSON gives null and falls through to the fitfill params.
        val imageCrop = runCatching { JsonProvider.json.decodeFromString<ImageCrop>(cropPath) }.getOrNull()
        val imageWidth = imageCrop?.w
        val imageHeight = imageCrop?.h
        val imageX = imageCrop?.x
        val imageY = imageCrop?.y
        if (imageWidth != null && imageHeight != null && imageX != null && imageY != null) {
            // Every value is scaled by the same multiplier and truncated, e.g. a 100x100 crop at
            // 10,20 with multiplier 3 gives crop=30,60:300,300.
            val width = (imageWidth * widthMultiplier).toInt()
            val height = (imageHeight * widthMultiplier).toInt()
            val x = (imageX * widthMultiplier).toInt()
            val y = (imageY * widthMultiplier).toInt()
            return "$url&crop=$x,$y:$width,$height"
        }
    }
    return addFitFillParams(widthMultiplier, url)
}

// Append square width, height and fitfill params scaled by the display density.
private fun addFitFillParams(widthMultiplier: Float, imageURL: String): String {
    // With multiplier 3 this gives a 270x270 box.
    val constrain = (90 * widthMultiplier).toInt()
    return "$imageURL&width=$constrain&height=$constrain&fitfill=true"
}
