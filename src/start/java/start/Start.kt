package start

import android.app.Activity
import android.app.NotificationManager
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import stubs.RemoteConfigServer
import stubs.StandIns
import stubs.StubServer
import stubs.WebViewEngine
import java.time.Duration

/**
 * The start command (README): starts the stand-ins, then the app the way Android does from its
 * manifest (the Application, then the launcher activity), follows the steps given in the system
 * property "steps" (one per line) and prints the text the screen shows after each step.
 * Steps: tap:TEXT, back, wait:TEXT, sleep:MILLIS, scroll, route:ROUTE, form:FIELD=VALUE&..., link:URL, notification,
 * permission:grant|deny,
 * push:SERVICE_CLASS:KEY=VALUE&KEY=VALUE, js:BRIDGE:JSON or js:BRIDGE.METHOD:JSON.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone's screen (Robolectric's default is smaller)
class Start {
    /**
     * The app composes on the main thread with its own recomposer, which gets a frame at each turn
     * of settle (Robolectric runs the platform's frames back to back while an endless animation
     * asks for them, and the compose test rule's recomposer resumes effects on other threads).
     */
    private val frames = BroadcastFrameClock()
    private val scope = CoroutineScope(Dispatchers.Main + frames)
    private val recomposer = Recomposer(scope.coroutineContext)

    /** The activities on screen, the shown one last. */
    private val shown = mutableListOf<Activity>()
    private val activity get() = shown.last()
    private var toastsShown = 0
    private var logsShown = 0
    private var requestsShown = 0
    /** Other apps' activities the app started since the last step. */
    private val elsewhere = mutableListOf<String>()

    /** Web views whose page the js step has finished loading. */
    private val loaded = mutableSetOf<WebView>()

    @OptIn(InternalComposeUiApi::class)
    @Test
    fun run() = WindowRecomposerPolicy.withFactory({ recomposer }) {
        scope.launch { recomposer.runRecomposeAndApplyChanges() }
        start()
        scope.cancel()
    }

    private fun start() {
        StandIns.installAll()
        // START_CONFIG: Remote Config entries (a JSON object) the config stand-in serves from the start
        System.getProperty("config")?.takeIf { it.isNotBlank() }?.let { config ->
            RemoteConfigServer.publish(Json.parseToJsonElement(config).jsonObject.mapValues { (_, v) -> (v as? JsonPrimitive)?.takeIf { it.isString }?.content ?: v.toString() })
        }
        val context = ApplicationProvider.getApplicationContext<Context>()
        // Android creates the manifest's content providers (androidx.startup's among them) before
        // any activity; Robolectric leaves that to its caller.
        context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val scenario = ActivityScenario.launch<Activity>(launch)
        scenario.onActivity { shown += it }
        settle(1500)
        startedActivities() // the launch itself
        show("start")
        for (step in System.getProperty("steps").orEmpty().split('\n').map { it.trim() }.filter { it.isNotEmpty() }) {
            perform(step)
            followStartedActivities()
            // a finished activity shows the one under it
            shown.removeAll { it.isFinishing && it != shown.first() }
            show(step)
        }
    }

    /** The activities started since the last call, in the order they were started. */
    private fun startedActivities() = generateSequence { shadowOf(activity.application).nextStartedActivity }.toList().reversed()

    /**
     * Shows the app's activities that were started, as Android would; an activity that only relays
     * (a notification's trampoline) finishes at once after starting the next ones, and the latest (a
     * task stack's top) shows. Another app's (the browser, e-mail) shows as [started].
     */
    private fun followStartedActivities() {
        while (true) {
            val intents = startedActivities()
            if (intents.isEmpty()) break
            for (intent in intents) {
                val info = activity.packageManager.resolveActivity(intent, 0)?.activityInfo
                if (info?.packageName != activity.packageName) { elsewhere += "[started] $intent ${intent.dataString.orEmpty()}"; continue }
                // One that runs already (unless CLEAR_TASK starts its task anew): CLEAR_TOP (or launch mode
                // singleTask) finishes the ones over it, SINGLE_TOP (flag or launch mode) then, or on the top
                // one, hands it the intent, else CLEAR_TOP makes it anew; the task's root comes forward as
                // it is for a NEW_TASK intent like its own. Else a new one starts.
                val running = shown.lastOrNull { it.componentName.className == info.name && !it.isFinishing }
                val clearTop = intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK
                val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE
                if (running != null && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK == 0) {
                    if (clearTop) shown.drop(shown.indexOf(running) + 1).forEach { it.finish() }
                    if (singleTop && (clearTop || running == shown.last { !it.isFinishing })) {
                        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(running, intent)
                        settle(1500); continue
                    }
                    if (clearTop) running.finish()
                    else if (intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0 && running == shown.first { !it.isFinishing } && intent.filterEquals(running.intent)) continue
                }
                val started = ActivityScenario.launch<Activity>(intent)
                if (started.state != Lifecycle.State.DESTROYED) started.onActivity { shown += it }
                settle(1500)
            }
        }
    }

    private fun perform(step: String) {
        val verb = step.substringBefore(':')
        val arg = step.substringAfter(':', "")
        when (verb) {
            "tap" -> {
                // the first node showing or described by TEXT (or a switch, for [switch ...]), clicked through its nearest clickable node
                fun find() = nodes().firstOrNull { node -> if (arg.startsWith("[switch")) SemanticsProperties.ToggleableState in node.config
                    else (texts(node) + node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).any { it == arg } }
                // a screen still loading (on a busy machine) gets up to 10 s to show it
                val until = System.currentTimeMillis() + 10_000
                while (find() == null && findView(arg) == null && System.currentTimeMillis() < until) settle(200)
                val node = find()
                val click = generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(SemanticsActions.OnClick) }
                // a dialog or popup over the screen takes the tap first
                val over = findView(arg, windows().drop(1).reversed())
                if (over != null) over.performClick()
                else if (click != null) click.action?.invoke()
                else findView(arg)?.performClick() ?: println("!! no \"$arg\" on screen")
                settle(1500)
            }
            "back" -> {
                (activity as? ComponentActivity)?.onBackPressedDispatcher?.onBackPressed() ?: activity.onBackPressed()
                settle(1000)
            }
            "wait" -> {
                val until = System.currentTimeMillis() + 20_000
                while (!screenText().any { arg in it } && System.currentTimeMillis() < until) settle(200)
            }
            "sleep" -> settle(arg.toLong())
            "scroll" -> {
                // A lazy list holds only the rows on screen, so it is scrolled by more than any list's length.
                val list = nodes().firstOrNull { SemanticsActions.ScrollBy in it.config }
                if (list == null) println("!! no list on screen")
                else list.config[SemanticsActions.ScrollBy].action?.invoke(0f, 100_000f)
                settle(1500)
            }
            "route" -> { navController()?.navigate(arg) ?: println("!! no navigation controller"); settle(1500) }
            "notification" -> {
                val manager = activity.getSystemService(NotificationManager::class.java)
                val latest = shadowOf(manager).allNotifications.lastOrNull()
                if (latest == null) println("!! no notification") else latest.contentIntent.send()
                settle(1500)
            }
            "js" -> {
                // What the page's script would do (no script runs here): the page of the latest web
                // view with that bridge has loaded, and the script posts JSON to the bridge (or calls BRIDGE.METHOD with it).
                val bridge = arg.substringBefore(':').substringBefore('.')
                val view = WebViewEngine.bridged.mapNotNull { it.get() }.lastOrNull { shadowOf(it).getJavascriptInterface(bridge) != null }
                if (view == null) println("!! no web view with a $bridge bridge") else {
                    if (loaded.add(view)) shadowOf(view).webViewClient?.onPageFinished(view, view.url)
                    val target = shadowOf(view).getJavascriptInterface(bridge)
                    target.javaClass.getMethod(arg.substringBefore(':').substringAfter('.', "postMessage"), String::class.java).invoke(target, arg.substringAfter(':'))
                }
                settle(1500)
            }
            "push" -> {
                val service = arg.substringBefore(':')
                val data = arg.substringAfter(':').split('&').filter { '=' in it }
                    .associate { it.substringBefore('=') to java.net.URLDecoder.decode(it.substringAfter('='), "UTF-8") }
                val message = com.google.firebase.messaging.RemoteMessage.Builder("stub@fcm").setData(data).build()
                @Suppress("UNCHECKED_CAST")
                val cls = Class.forName(service) as Class<com.google.firebase.messaging.FirebaseMessagingService>
                org.robolectric.Robolectric.buildService(cls).create().get().onMessageReceived(message)
                settle(1500)
            }
            "form" -> { submitForm(arg); settle(1500) }
            "permission" -> {
                // answers the shown activity's latest permission request: permission:grant or permission:deny
                val request = shadowOf(activity).lastRequestedPermission ?: return println("!! no permission request")
                if (arg == "grant") shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
                val result = if (arg == "grant") PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
                settle(1500)
            }
            "link" -> { shownWebView()?.let { follow(it, arg, redirect = false) } ?: println("!! no web page"); settle(1500) }
            else -> println("!! unknown step $step")
        }
    }

    /**
     * Runs the main looper (with its clock) and lets background work go on in real time; at each
     * turn state changes are sent, a frame composes and the compose views lay themselves out
     * (Robolectric draws nothing).
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun settle(millis: Long) {
        val until = System.currentTimeMillis() + millis
        do {
            Snapshot.sendApplyNotifications()
            frames.sendFrame(SystemClock.uptimeMillis() * 1_000_000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            composeRoots().forEach { it.measureAndLayoutForTest() }
            Thread.sleep(50)
        } while (System.currentTimeMillis() < until)
    }

    /** The compose views in the windows on screen. */
    private fun composeRoots(): List<ViewRootForTest> {
        fun roots(view: View): List<ViewRootForTest> = if (view is ViewRootForTest) listOf(view)
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()
        return windows().flatMap(::roots)
    }

    /** Every compose node on screen, in tree order. */
    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap(::all)
        return composeRoots().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun texts(node: SemanticsNode) = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun show(step: String) {
        println("== $step")
        screenText().forEach { println("  $it") }
        elsewhere.forEach { println("  $it") }
        elsewhere.clear()
        // START_LOG: the log tags whose lines show after each step (e.g. FA, the analytics events)
        val tags = System.getProperty("log").orEmpty().split(',').filter { it.isNotBlank() }
        ShadowLog.getLogs().drop(logsShown).filter { it.tag in tags }.forEach { println("  [log ${it.tag}] ${it.msg}") }
        logsShown = ShadowLog.getLogs().size
        // START_LOG=server: the requests the stand-ins received
        val received = synchronized(StubServer.received) { StubServer.received.toList() }
        if ("server" in tags) received.drop(requestsShown).forEach { (host, req) -> println("  [server] ${req.method} $host${req.path}") }
        requestsShown = received.size
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount()
            println("  [toast] ${ShadowToast.getTextOfLatestToast()}")
        }
        val manager = activity.getSystemService(NotificationManager::class.java)
        shadowOf(manager).allNotifications.forEach {
            println("  [notification] ${it.extras.getCharSequence("android.title")} | ${it.extras.getCharSequence("android.text")}")
        }
    }

    private fun screenText(): List<String> {
        val lines = mutableListOf<String>()
        for (node in nodes()) {
            lines += texts(node)
            node.config.getOrNull(SemanticsProperties.EditableText)?.let { lines += "[field] ${it.text}" }
            node.config.getOrNull(SemanticsProperties.ToggleableState)?.let { lines += "[switch ${it.name.lowercase()}]" }
        }
        fun views(view: View) {
            if (!view.isShown) return
            when (view) {
                is WebView -> lines += "[web] " + (shadowOf(view).lastLoadedUrl
                    ?: shadowOf(view).lastLoadDataWithBaseURL?.let { "html ${it.data.length} chars, base ${it.baseUrl}" })
                is TextView -> if (view.text.isNotEmpty()) lines += view.text.toString()
                is ViewGroup -> for (i in 0 until view.childCount) views(view.getChildAt(i))
            }
        }
        windows().forEach(::views)
        return lines
    }

    /**
     * Posts the shown web page's form with the given fields and its hidden ones, as a browser does,
     * and hands the page it redirects to to the web view's client (which may take it over).
     */
    private fun shownWebView(): WebView? {
        fun find(view: View): WebView? = when {
            view is WebView -> view.takeIf { it.isShown }
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(activity.window.decorView)
    }

    private fun submitForm(fields: String) {
        val web = shownWebView() ?: return println("!! no web page")
        val page = java.net.URL(shadowOf(web).lastLoadedUrl ?: return println("!! no web page"))
        val html = page.readText()
        val action = Regex("<form[^>]*action=\"([^\"]*)\"").find(html)?.groupValues?.get(1).orEmpty()
        val hidden = Regex("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").findAll(html)
            .joinToString("") { "&" + it.groupValues[1] + "=" + java.net.URLEncoder.encode(it.groupValues[2], "UTF-8") }
        val connection = java.net.URL(page, action).openConnection() as java.net.HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write((fields + hidden).toByteArray()) }
        val location = connection.getHeaderField("Location") ?: return web.loadUrl(page.toString())
        follow(web, location, redirect = true)
    }

    /** Hands [location] to the web view's client (which may take it over), as a link tap or a redirect does. */
    private fun follow(web: WebView, location: String, redirect: Boolean) {
        val request = object : android.webkit.WebResourceRequest {
            override fun getUrl() = android.net.Uri.parse(location)
            override fun isForMainFrame() = true
            override fun isRedirect() = redirect
            override fun hasGesture() = !redirect
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        if (shadowOf(web).webViewClient?.shouldOverrideUrlLoading(web, request) != true) web.loadUrl(location)
    }

    private fun findView(text: String, windows: List<View> = windows()): View? {
        fun find(view: View, clickableOnly: Boolean): View? = when {
            view is TextView && view.text.toString() == text && (view.isClickable || !clickableOnly) -> view
            view is ImageView && view.drawable?.let { shadowOf(it).createdFromResId }
                ?.let { it != 0 && view.resources.getResourceEntryName(it) == text } == true -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), clickableOnly) }
            else -> null
        }
        // a button before a title of the same text
        return windows.firstNotNullOfOrNull { find(it, true) } ?: windows.firstNotNullOfOrNull { find(it, false) }
    }

    /** The activity's window, then the windows over it (popups, dialogs), the latest last. */
    private fun windows(): List<View> = listOf(activity.window.decorView) +
        WindowManagerGlobal.getInstance().windowViews.filter {
            // other activities' windows are base application windows
            it.isShown && (it.layoutParams as? WindowManager.LayoutParams)?.type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION
        }

    private fun navController(): NavController? =
        generateSequence<Class<*>>(activity.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .filter { NavController::class.java.isAssignableFrom(it.type) }
            .firstNotNullOfOrNull { it.isAccessible = true; it.get(activity) as NavController? }
}
