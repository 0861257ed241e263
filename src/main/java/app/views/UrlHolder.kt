package app.views

import androidx.compose.runtime.mutableStateOf

class UrlHolder(urlString: String) {
    private val urlState = mutableStateOf(urlString)
    val url: String get() = urlState.value
}
