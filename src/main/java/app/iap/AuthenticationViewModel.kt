/*
 * Runs a login or registration flow inside a WebView and reports its progress to the UI. The web
 * client watches each navigation for an authorization code; when PianoService.parseCode finds one,
 * the code is exchanged through PianoService.authenticate on the IO dispatcher, and then the
 * navigation controller moves on. Page start, finish and error callbacks write Busy, Done and Idle
 * into one state flow, which the UI reads through getViewState. The analytics action comes from
 * sourceAction and falls back to login or register.
 */
package app.iap

import android.graphics.Bitmap
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavHostController
import app.analytics.Analytics
import app.api.PianoService
import app.navigation.Screen
import app.settings.Piano
import app.ui.components.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AuthenticationViewModel(
    private val isLogin: Boolean,
    private val sourceAction: String?,
    private val pianoService: PianoService,
    private val navController: NavHostController,
) : ViewModel() {

    /**
     * Starts as Busy, so progress shows until the first page finishes loading.
     */
    private val viewState = MutableStateFlow<Status>(Status.Busy)

    val webViewClient = AuthWebViewClient(
        shouldOverrideUrlLoading = { request ->
            PianoService.parseCode(request?.url)?.let { token ->
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        pianoService.authenticate(
                            code = token,
                            isLogin = isLogin,
                            gaAction = resolveSourceAction(),
                        )
                    }

                    // This runs only after authenticate returns, because withContext suspends
                    // until then. Onboarding goes on to home, and every other source pops back.
                    if (resolveSourceAction() == Analytics.GaAction.ONBOARDING) {
                        navController.navigate(Screen.HOME.toString())
                    } else {
                        navController.popBackStack()
                    }
                }

                true
            } ?: false
        },
        onPageStarted = {
            viewModelScope.launch {
                viewState.emit(Status.Busy)
            }
        },
        onPageFinished = {
            viewModelScope.launch {
                viewState.emit(Status.Done)
            }
        },
        onReceivedError = {
            viewModelScope.launch {
                // Errors publish Idle rather than Done.
                viewState.emit(Status.Idle)
            }
        },
        navController = navController,
    )

    fun resolveSourceAction(): Analytics.GaAction {
        // Matches enum names exactly: "ONBOARDING" gives ONBOARDING, while null or an unknown
        // string gives LOGIN when isLogin is set and REGISTER otherwise.
        return Analytics.GaAction.values().firstOrNull { it.name == sourceAction }
            ?: if (isLogin) Analytics.GaAction.LOGIN else Analytics.GaAction.REGISTER
    }

    fun getViewState(): StateFlow<Status> {
        return viewState.asStateFlow()
    }

    /**
     * Emits Done whether or not a page has finished.
     */
    fun overrideViewStateToReady() {
        viewModelScope.launch {
            viewState.emit(Status.Done)
        }
    }

    class AuthWebViewClient(
        private val shouldOverrideUrlLoading: (WebResourceRequest?) -> Boolean,
        private val onPageStarted: (WebView?) -> Unit,
        private val onPageFinished: (WebView?) -> Unit,
        private val onReceivedError: (WebView?) -> Unit,
        private val navController: NavHostController,
    ) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // The || short-circuits, so the base method runs only when the lambda returns false.
            return shouldOverrideUrlLoading.invoke(request) || super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            onPageStarted.invoke(view)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            onPageFinished.invoke(view)
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            onReceivedError.invoke(view)
        }
    }

    fun getActionLabel(): String {
        // Gives the Piano login or register URL, chosen by isLogin.
        return if (isLogin) Piano.loginUrl else Piano.registerUrl
    }
}
