/*
 * Maps each Row subtype to the composable that draws it, and shows HTML rows in a WebView.
 * RenderRow picks a branch by runtime type and passes on only the screen, navigation controller or
 * index that branch takes. RenderWebViewRow renders the row's HTML for the system theme and keeps
 * the first result. It wraps that HTML in WebView state and passes it, with a remembered client,
 * to WebViewRow.
 */
package app.views.rows

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import app.navigation.Screen
import app.ui.theme.HtmlRenderer

/**
 * A row type with no branch draws nothing, so a new Row subtype stays invisible until a case is
 * added here.
 */
@Composable
fun RenderRow(anyRow: Row, screen: Screen, navController: NavController, idx: Int = 0) {
    // Branches are tried top to bottom and the first matching type wins, which matters only if one
    // row class extends another.
    when (anyRow) {
        is AdSlot -> AdSlotRow(anyRow, screen)
        is FeedStory -> {
            FeedStoryRow(
                anyRow,
                screen,
                navController
            )
        }
        is SectionHeaderImageRow -> SectionHeaderImageRow(anyRow)
        is CheatFeedStory -> CheatFeedStoryRow(
            anyRow,
            navController
        )
        is HeroImage -> HeroImageRow(anyRow, screen)
        is HeroImageCredit -> HeroImageCreditRow(anyRow, screen)
        is ArticleRubric -> ArticleRubricRow(anyRow)
        is ArticleHeadline -> ArticleHeadLineRow(anyRow)
        is ArticleByline -> ArticleBylineRow(anyRow)
        is ArticleVerticalPubDate -> ArticleVerticalPubDateRow(anyRow)
        is ArticleDek -> ArticleDekRow(anyRow)
        is ArticleFancyLink -> ArticleFancyLinkRow(anyRow, navController)
        is ArticleRecircHeader -> ArticleRecircHeaderRow(anyRow)
        is ArticleRecirc -> ArticleRecircRow(anyRow, navController)
        is ArticleShareFooter -> ArticleShareFooterRow(anyRow)
        is CheatHeader -> renderCheatHeaderRow(anyRow)
        is CheatHeadline -> renderCheatHeadlineRow(anyRow)
        is CheatSection -> renderCheatVerticalRow(anyRow)
        is CheatReadItAt -> renderCheatReadItAtRow(anyRow, navController)
        is ImageRow -> ImageRow(anyRow, screen)
        is AccountSection -> accountSectionRow(anyRow)
        is AccountItem -> accountItemRow(anyRow, navController)
        is AccountVersion -> accountVersionRow(anyRow)
        is VerticalPadding -> VerticalPaddingRow(anyRow)
        is HorizontalNav -> HorizontalNavRow(anyRow, navController)
        is LoadingMoreRow -> LoadingMoreRow(anyRow)
        is WebViewContent -> RenderWebViewRow(
            webViewContent = anyRow,
            screen = screen,
            navController = navController,
            idx = idx
        )
        // TagRow, FancyLink and OffersRow have no branch: their screens turn them into other rows
        // or draw them themselves.
        else -> {}
    }
}

@Composable
fun RenderWebViewRow(
    webViewContent: WebViewContent,
    screen: Screen,
    navController: NavController,
    idx: Int,
) {
    // Rendered again on every recomposition, but only the value from the first composition is
    // read, through contentState.
    val content =
        HtmlRenderer.renderContent(
            webViewContent = webViewContent,
            isDarkTheme = isSystemInDarkTheme()
        )

    // Only the first rendered HTML is kept across recompositions
    val contentState = remember {
        mutableStateOf(content)
    }

    // Relative references in the HTML resolve against this base URL, which points at the app's
    // resources.
    val webState = rememberWebViewStateWithData(
        data = contentState.value,
        baseUrl = "file:///android_res/",
    )

    val isDarkTheme = isSystemInDarkTheme()

    // Remembered without keys, so the client keeps the row, navigation controller, screen and
    // theme flag from the first composition even if the arguments change.
    val webViewClient = remember {
        object : WebViewRowClient(
            webViewContent = webViewContent,
            navController = navController,
            screen = screen,
            inDarkTheme = isDarkTheme,
            onPageFinished = { }
        ) {}
    }

    // The WebView state and the client both come from the values above, so recompositions reuse
    // them instead of building new ones.
    WebViewRow(
        webViewContent = webViewContent,
        webViewStateWithData = webState,
        client = webViewClient,
    )
}
