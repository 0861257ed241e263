package app.views.rows

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavController
import app.navigation.Screen
import app.ui.theme.HtmlRenderer

/**
 * Picks the row composable for each Row subtype. A new subtype needs its own branch here to be
 * drawn. idx is passed on only to web-view rows.
 */
@Composable
fun RenderRow(anyRow: Row, screen: Screen, navController: NavController, idx: Int = 0) {
    when (anyRow) {
        is AdSlot -> adSlotRow(anyRow, screen)
        is FeedStory -> {
            getFeedStoryRow(
                anyRow,
                screen,
                navController
            )
        }
        is SectionHeaderImage -> sectionHeaderImageRow(anyRow)
        is CheatFeedStory -> getCheatFeedStoryRow(
            anyRow,
            navController
        )
        is HeroImage -> heroImageRow(anyRow, screen)
        is HeroImageCredit -> heroImageCreditRow(anyRow, screen)
        is ArticleRubric -> rubricRow(anyRow)
        is ArticleHeadline -> headlineRow(anyRow)
        is ArticleByline -> bylineRow(anyRow)
        is ArticleVerticalPubDate -> verticalPubDateRow(anyRow)
        is ArticleDek -> dekRow(anyRow)
        is ArticleFancyLink -> getArticleFancyLinkRow(anyRow, navController)
        is ArticleRecircHeader -> recircHeaderRow(anyRow)
        is ArticleRecirc -> recircRow(anyRow, navController)
        is ArticleShareFooter -> shareFooterRow(anyRow)
        is CheatHeader -> cheatHeaderRow(anyRow)
        is CheatHeadline -> cheatHeadlineRow(anyRow)
        is CheatSection -> cheatVerticalRow(anyRow)
        is CheatReadItAt -> cheatReadItAtRow(anyRow, navController)
        is ImageRow -> ImageRow(anyRow, screen)
        is AccountSection -> accountSectionRow(anyRow)
        is AccountItem -> accountItemRow(anyRow, navController)
        is AccountVersion -> accountVersionRow(anyRow)
        is VerticalPadding -> verticalPaddingRow(anyRow)
        is HorizontalNav -> HorizontalNavRow(anyRow, navController)
        is LoadingMoreRow -> loadingMoreRow(anyRow)
        is WebViewContent -> RenderWebViewRow(
            webViewContent = anyRow,
            screen = screen,
            navController = navController,
            idx = idx
        )
    }
}

@Composable
fun RenderWebViewRow(
    webViewContent: WebViewContent,
    screen: Screen,
    navController: NavController,
    idx: Int,
) {
    // This runs on every recomposition, but only the first result reaches the page.
    val content =
        HtmlRenderer.renderContent(
            content = webViewContent,
            isDarkTheme = isSystemInDarkTheme()
        )

    // Only the first rendered HTML is kept across recompositions
    val contentState = remember {
        mutableStateOf(content)
    }

    // Relative resource paths in the HTML resolve against the app's Android resources through this
    // base URL.
    val webState = rememberWebViewStateWithData(
        data = contentState.value,
        baseUrl = "file:///android_res/",
    )

    val isDarkTheme = isSystemInDarkTheme()

    // Remembered without keys, this client keeps the row, navController, screen and dark-theme
    // flag from first composition. Later values, including a theme switch, are not seen by it.
    val webViewClient = remember {
        object : WebViewRowClient(
            webViewContent = webViewContent,
            navController = navController,
            screen = screen,
            isSystemInDarkTheme = isDarkTheme,
            onWebView = { }
        ) {}
    }

    WebViewRow(
        webViewContent = webViewContent,
        state = webState,
        client = webViewClient,
    )
}
