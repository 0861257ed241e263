package app.settings

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.navigation.NavController

import app.navigation.Screen
import app.ui.components.ViewState
import app.utils.Logger2
import app.utils.Logger2.LogTag
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.json.JSONObject

/**
 * The Piano sign-in, access and paywall service. Hosts, resource ids, templates and template
 * actions come from the remote config "pianoA" (AppConfig.piano); sign-in runs in the web pages
 * at loginUrl / registerUrl, and PianoService checks access. No Piano SDK is used: the paywall
 * rule is plain, every article for a reader who is not a member when the config enables it.
 */
object Piano {
    private const val AUTH_HOST = "id.piano.example"
    private const val ACCESS_HOST = "access.piano.example"
    private const val API_HOST = "api.piano.example"
    /** Where the sign-in pages send the browser back with the code (PianoService uses the same). */
    private const val REDIRECT_URL = "https://www.newsroom.example"

    private val config: PianoConfig? get() = AppConfig.piano
    private val authHost get() = config?.authHost ?: AUTH_HOST

    private val paywallStateFlow = MutableStateFlow<ViewState>(ViewState.Hidden)
    val paywallState: StateFlow<ViewState> = paywallStateFlow

    /** URL of the paywall template being shown; null when none. */
    var templateName: String? = null
        private set

    /** Seconds the paywall waits before it slides in. */
    var variant: Long = 0L
        private set

    private var settings: Settings? = null
    private var scope: CoroutineScope? = null

    /** The term an unpaid registration converts on (PianoService.getTermId): "termIdReg" of the config. */
    val appId: String get() = config?.termIdReg.orEmpty()
    private val aid: String get() = PianoEnvironment.getShortKey()
    val idBaseUrl: String get() = ServerOverride.url("https://$authHost/oauth/")
    val apiBaseUrl: String get() = ServerOverride.url("https://${config?.accessHost ?: ACCESS_HOST}/")
    val apiUrl: String get() = ServerOverride.url("https://${config?.apiHost ?: API_HOST}/")
    val loginUrl: String get() = authPage("login")
    val registerUrl: String get() = authPage("register")

    private fun authPage(page: String) =
        ServerOverride.url("https://$authHost/$page?client_id=$aid&response_type=code&redirect_uri=$REDIRECT_URL")

    fun initialize(activity: ComponentActivity, scope: CoroutineScope, settings: Settings) {
        this.scope = scope
        this.settings = settings
        Logger2.logMessage(LogTag.IAP, "Piano initialized for ${activity.localClassName}, app id $aid")
    }

    /** Called as a screen shows: an article opens the paywall for a reader who is not a member; other screens close it. */
    fun showExperience(screen: Screen, navController: NavController, darkTheme: Boolean, story: Any?) {
        val piano = config
        val templateId = piano?.templateIdsIAP?.firstOrNull()
        if (screen == Screen.ARTICLE && story != null && piano?.paywallEnabled == true && templateId != null && !AccessStatus.isMember()) {
            val theme = if (darkTheme) "dark" else "light"
            templateName = ServerOverride.url("https://${piano.apiHost ?: API_HOST}/templates/$templateId?aid=$aid&theme=$theme")
            paywallStateFlow.value = ViewState.Visible
        } else {
            paywallStateFlow.value = ViewState.Hidden
        }
    }

    /**
     * An event sent by the paywall page ({"eventName": ...}): "close" closes the paywall; an event
     * named in the config's actions closes it and opens that route.
     */
    fun onCustomEvent(eventData: String, navController: NavController, context: Context) {
        val name = runCatching { JSONObject(eventData).optString("eventName") }.getOrDefault("")
        val route = config?.actions?.get(name)
        Logger2.logMessage(LogTag.IAP, "Paywall event $name, route $route")
        if (name == "close" || route != null) paywallStateFlow.value = ViewState.Hidden
        route?.let { navController.navigate(it) }
    }
}
