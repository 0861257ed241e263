/*
 * Keeps a URL in Compose state and remembers one holder per URL, creating a new holder whenever
 * the URL argument changes.
 */
package app.views

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

class UrlHolder(urlString: String) {
    private val urlState = mutableStateOf(urlString)
    val url: String get() = urlState.value
}

@Composable
fun rememberWebViewStateWithUrl(urlString: String): UrlHolder =
    remember(urlString) { UrlHolder(urlString) }
