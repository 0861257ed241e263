/*
 * Apart from material, builds the text styles from three private helpers. sans and serif fix
 * family, size and line height in sp, and headline makes a bold sans whose letter spacing tightens
 * as the size grows. The objects group the styles by screen area and build each style once, when
 * the object is first used. The functions in Typography build a new TextStyle on every call.
 */
package app.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import app.ui.components.ButtonSize

// Headlines, labels and buttons are set in a sans face, body text and deks in a serif one, as in
// the article HTML (HtmlRenderer).
private fun sans(size: Int, line: Int = size + 4, weight: FontWeight = FontWeight.Normal, spacing: TextUnit = 0.sp) =
    TextStyle(fontFamily = FontFamily.SansSerif, fontWeight = weight, fontSize = size.sp, lineHeight = line.sp, letterSpacing = spacing)

/**
 * Serif styles take no weight, so they always stay at normal weight. Line height defaults to size
 * + 6, so serif(16) gives 16sp text on 22sp lines.
 */
private fun serif(size: Int, line: Int = size + 6, style: FontStyle = FontStyle.Normal) =
    TextStyle(fontFamily = FontFamily.Serif, fontSize = size.sp, lineHeight = line.sp, fontStyle = style)

/**
 * Letter spacing is -0.02 of the size. headline(22, 26) gives 22sp bold text on 26sp lines with
 * -0.44sp spacing, and headline(30, 34) gives -0.6sp.
 */
private fun headline(size: Int, line: Int = size + 4) = sans(size, line, FontWeight.Bold, (-0.02 * size).sp)

object Typography {
    // Sets only the default font family for the Material components; TDBTheme passes it to
    // MaterialTheme.
    val material = androidx.compose.material.Typography(defaultFontFamily = FontFamily.SansSerif)

    val bodyRegular = serif(17, 27)
    val button = sans(14, weight = FontWeight.Medium)
    val byline = sans(12, weight = FontWeight.Medium)
    val caption = sans(12)
    val cardCaption = sans(13, weight = FontWeight.Medium)
    val credit = sans(11)
    // Italic is added through copy because sans takes no style.
    val creditText = sans(11).copy(fontStyle = FontStyle.Italic)
    val displayMediumAlt = headline(28, 32)
    val headlineLarge = headline(22, 26)
    val iapFooterLabel = sans(12)
    val labelMedium = sans(13, weight = FontWeight.Bold)
    val labelSmall = sans(11, weight = FontWeight.Medium)
    val labelSmallAlt = sans(11)
    val lead = sans(15, weight = FontWeight.Medium)
    val offerDescription = sans(14, 20)
    val overlineAlt = sans(12, spacing = 0.5.sp)
    val overlineLarge = sans(13, weight = FontWeight.Bold, spacing = 0.5.sp)
    val subtitle = sans(14, weight = FontWeight.Bold)
    val titleSmall = sans(12, weight = FontWeight.Bold)

    // SMALL gives 12sp, MEDIUM the shared cardCaption at 13sp and LARGE 15sp, all at medium
    // weight.
    internal fun cardCaptionAlias(size: ButtonSize): TextStyle = when (size) {
        ButtonSize.SMALL -> sans(12, weight = FontWeight.Medium)
        ButtonSize.MEDIUM -> cardCaption
        ButtonSize.LARGE -> sans(15, weight = FontWeight.Medium)
    }

    // Holds the same values as overlineLarge but builds a fresh object on each call; cheatHeadline
    // below likewise matches headlineLarge.
    fun sectionHeader(): TextStyle = sans(13, weight = FontWeight.Bold, spacing = 0.5.sp)
    fun cheatHeadline(): TextStyle = headline(22, 26)
    fun cheatDek(): TextStyle = serif(15, 20)
}

/** Feed story rows: the hero (first, large) story and the regular rows. */
object TextStyles {
    val heroTitle = headline(26, 30)
    val heroDek = serif(16, 22)
    val heroRowLabel = sans(13, weight = FontWeight.Medium)
    val rowTitle = headline(18, 22)
    val rowDek = serif(14, 19)
}

object AppTypography {
    val rubric = sans(12, weight = FontWeight.Bold, spacing = 0.5.sp)
    val headline = headline(18, 22)
    val caption = sans(12)
    val dekLarge = headline(24, 28)
    val offerTitle = serif(17, 23)
}

/** Article rows (ArticleView) and the recirculation block under them. */
object ArticleTextStyles {
    val headline = headline(30, 34)
    val rubric = sans(13, weight = FontWeight.Bold, spacing = 0.5.sp)
    val byline = sans(13, weight = FontWeight.Medium)
    val dek = serif(19, 26)
    val recircHeader = headline(20, 24)
    val recircRubric = sans(11, weight = FontWeight.Bold, spacing = 0.5.sp)
    val recircHeadline = headline(17, 21)
    val recircByline = sans(12)
    val pubDateCategory = sans(12, weight = FontWeight.Bold)
    val pubDate = sans(12)
}
