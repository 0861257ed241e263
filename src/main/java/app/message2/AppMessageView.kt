package app.message2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.messaging.model.DeviceOrientation
import app.messaging.model.EventType
import app.messaging.model.InAppEventType
import app.messaging.model.LogLevel
import app.messaging.model.MessagePosition
import app.velsarix.common.AppMessageContentRequest
import app.velsarix.common.DisplayRunnable
import app.velsarix.http.DefaultHttpClient
import app.velsarix.http.HttpClient
import app.velsarix.http.HttpMethod
import app.velsarix.json.JsonEncoder
import app.velsarix.net.PreparedRequest
import app.velsarix.runtime.DraggableLayout
import app.velsarix.runtime.Ecomm
import app.velsarix.runtime.NextActivityCallback
import app.velsarix.runtime.PushSdk
import app.velsarix.runtime.RuntimeTask
import app.velsarix.runtime.SdkLogging
import app.velsarix.runtime.SendCallback
import app.velsarix.runtime.UserProfileSdk
import app.message.ForwardingWebViewClient
import app.webview.EcommBridge
import app.webview.MessageRouter
import app.webview.PushNotificationsBridge
import app.webview.UserProfileBridge
import com.velsarix.android.PNHelpers
import com.velsarix.android.R
import models.AppMessage
import models.IamActionType
import models.PNAppMessageInteraction
import models.PNAppMessageInternalResponse
import models.PNApplicationConfig
import models.TrackedEvent
import models.WindowEventType
import org.json.JSONObject
import y7.w0_2

class AppMessageView(
    val context: Context,
    val message: AppMessage,
    pushNotifications: PushSdk,
    userProfile: UserProfileSdk,
    ecomm: Ecomm,
    httpClient: HttpClient,
    val appConfig: PNApplicationConfig?
) {

    companion object Display {
        const val ZERO = 0

        @JvmStatic
        fun showOnActivity(view: AppMessageView, activity: Activity) {
            if (view.displaying) {
                SdkLogging.logger.verbose("[] ${view.message.id()} is already displaying... AGAIN!")
            } else {
                SdkLogging.logger.verbose("[] ${view.message.id()} Displaying")
                val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // A locked orientation only shows the message while the device matches it
                when (view.message.theme()?.orientation()) {
                    null -> PNHelpers.d(DisplayRunnable(9, view, activity))
                    DeviceOrientation.PORTRAIT -> {
                        if (isPortrait) {
                            PNHelpers.d(DisplayRunnable(9, view, activity))
                        }
                    }
                    DeviceOrientation.LANDSCAPE -> {
                        if (isLandscape) {
                            PNHelpers.d(DisplayRunnable(9, view, activity))
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    var ready = false
    var displaying = false
    var attempts = 0
    val view: DraggableLayout
    val webView: WebView
    val cardView: CardView
    val closeButton: ImageView
    var popupWindow: PopupWindow? = null
    var messageBridge: AppMessageBundle? = null
    var listener: CloseAction? = null
    var job: w0_2? = null
    var height = 0
    var width = 0
    val pendingCalls = HashMap<String, Any>()

    init {

        val webviewId = View.generateViewId()
        val cardViewId = View.generateViewId()
        val rootViewId = View.generateViewId()
        val closeButtonId = View.generateViewId()

        val window = PNHelpers.i(context)
        height = window.height()
        width = window.width()


        view = DraggableLayout(
            if (message.isModal() || message.isInset()) {
                message.behaviors().firstOrNull()?.config()?.isDraggable() != false
            } else {
                true
            },
            context,
        )
        view.run {
            id = rootViewId
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            if (message.theme()?.let { it.hideBackdrop() != true } != false && message.isModal()) {
                background = ColorDrawable(Color.argb(125, 0, 0, 0))
            } else {
                setBackgroundColor(Color.TRANSPARENT)
            }
            alpha = 0f
            setPosition(
                message.position(this@AppMessageView.context)
            )
            clipChildren = false
            clipToPadding = false

            if (message.isModal() || message.isInset()) {
                val margins = message.theme()
                    ?.margins()
                setPadding(
                    PNHelpers.a(margins?.left() ?: 16).toInt(),
                    PNHelpers.a(margins?.top() ?: 16).toInt(),
                    PNHelpers.a(margins?.right() ?: 16).toInt(),
                    PNHelpers.a(margins?.bottom() ?: 16).toInt()
                )
            }

            if (message.isModal()) {
                if (message.behaviors().firstOrNull()?.config()?.closeOnBackdropTap() != false) {
                    setOnClickListener(CloseClickListener(this@AppMessageView, 0))
                }
            }

            setCallbacks(RootViewCallbacks(this@AppMessageView))
        }

        cardView = CardView(context)
        with(cardView) {
            id = cardViewId
            val appContext = this@AppMessageView.context
            val width = if (message.isModal()) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                if (appContext.resources.getBoolean(R.bool.is_sw600dp)) {
                    val displayMetrics = appContext.resources.displayMetrics
                    if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    } else {
                        ViewGroup.LayoutParams.MATCH_PARENT
                    }
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
            val height = if (!message.isFullscreen() || appContext.resources.getBoolean(R.bool.is_sw600dp)) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                when (message.position(appContext)) {
                    MessagePosition.TOP -> {
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    MessagePosition.BOTTOM -> {
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    MessagePosition.CENTER, MessagePosition.FULLSCREEN -> addRule(RelativeLayout.CENTER_IN_PARENT)
                    else -> {}
                }
            }
            if (message.isModal()) {
                cardElevation = PNHelpers.a(5)
                radius = PNHelpers.a(message.theme()?.cornerRadius()?.value() ?: 8)
            } else {
                cardElevation = 0f
            }
            clipChildren = false
            clipToPadding = false
            preventCornerOverlap = false
            setCardBackgroundColor(Color.TRANSPARENT)
        }

        webView = WebView(context).apply {
            id = webviewId
            setBackgroundColor(Color.argb(1, 0, 0, 0))
            alpha = 0f
            overScrollMode = View.OVER_SCROLL_NEVER
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            settings.run {
                builtInZoomControls = false
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(false)
            }
            layoutParams = RelativeLayout.LayoutParams(
                if (message.isModal()) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                },
                if (message.isFullscreen()) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            if (SdkLogging.logger.isLoggable(LogLevel.DEBUG)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            settings.javaScriptEnabled = true
            addJavascriptInterface(
                PushNotificationsBridge(
                    pushNotifications,
                    this
                ), "PushNotifications"
            )
            addJavascriptInterface(MessageRouter(this@AppMessageView), "AppMessages")
            addJavascriptInterface(
                UserProfileBridge(
                    userProfile,
                    this
                ), "UserProfile"
            )
            addJavascriptInterface(EcommBridge(ecomm, this), "EComm")
            webViewClient = ForwardingWebViewClient(this@AppMessageView, 1)
        }



        closeButton = ImageView(context).apply {
            id = closeButtonId
            setImageResource(R.drawable.pn_button_close_decorated)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            layoutParams = RelativeLayout.LayoutParams(PNHelpers.a(16).toInt(), PNHelpers.a(16).toInt()).apply {
                addRule(RelativeLayout.ALIGN_RIGHT, cardView.id)
                addRule(RelativeLayout.ALIGN_TOP, cardView.id)
            }
            setOnClickListener(CloseClickListener(this@AppMessageView, 1))
            elevation = PNHelpers.a(6)
            view.addView(this)
            bringToFront()
        }

        view.addView(cardView)


        // The template is fetched from its URL when one is set, else the inline HTML is used
        val templateUrl = message.templateUrl()
        val templateHandled = if (templateUrl != null) {
            val requestBuilder = AppMessageContentRequest(18)
            requestBuilder.method(HttpMethod.GET, null)
            requestBuilder.url = templateUrl
            (httpClient as DefaultHttpClient).send(
                PreparedRequest(requestBuilder),
                SendCallback(this),
                RuntimeTask(7, this, templateUrl)
            )
            Unit
        } else {
            message.templateHtml()?.let { injectScripts(it) }
        }
        if (templateHandled == null) {
            SdkLogging.logger.error("[] ${message.id()} No template provided!")
        }

        val callbackKey = toString()
        val activityCallback = ViewActivityCallback(this)
        com.velsarix.android.g_2.G[callbackKey] = activityCallback
        val sdk = com.velsarix.android.b_2.n
        sdk.e()
        val activity = com.velsarix.android.g_2.F?.let { tracker ->
            tracker.C ?: run {
                sdk.d()?.u()
                null
            }
        }
        if (activity != null) {
            activityCallback.onActivity(activity)
        }
    }

    fun onResize(
        width: Int, height: Int,
    ) {
        if (message.isModal() && (height != this.height || width != this.width)) {
            PNHelpers.d(ResizeRunnable(width, this, height))
        }
    }

    fun injectScripts(template: String) {

        val injectedJavascript: String? = appConfig?.webInjection()?.scripts()?.let {
            val injectedJavascriptList = mutableListOf<String>()
            for (script in it) {
                injectedJavascriptList.add(
                    "\n            <script>\n                $script\n            </script>\n        ".trimIndent()
                )
            }
            injectedJavascriptList.joinToString("\n", transform = ScriptTransform)
        }
        // Scripts go right after the opening <head> tag, or after <html> when there is no head
        val (splitOriginString, insertPosition) = when {
            template.indexOf("<head>") != -1 -> "<head>" to template.indexOf("<head>") + 6
            template.indexOf("<html>") != -1 -> "<html>" to template.indexOf("<html>") + 6

            else -> null to 0
        }

        val newTemplate = if (splitOriginString == null) {
            template
        } else {
            template
                .substring(0, insertPosition)
                .plus(injectedJavascript.orEmpty())
                .plus(template.substring(insertPosition))
        }



        PNHelpers.d { webView.loadDataWithBaseURL("", newTemplate, "text/html", null, null) }
    }

    fun callJavascript(
        method: String,
        value: Any?,
        callback: (String) -> Unit
    ) {
        val data = when {
            value == null -> "(null)"
            value is Number -> "(${value.toDouble()})"
            value is Boolean -> "($value)"
            value is String -> "(${JSONObject.quote(value)})"
            value is Map<*, *> -> {
                try {
                    "(${JsonEncoder.encode(value)})"
                } catch (error: Exception) {
                    SdkLogging.logger.error("Error dispatching method with data: $value")
                    "()"
                }
            }
            else -> "()"
        }
        SdkLogging.logger.verbose("[r] [invoker]: $data")
        val javascriptContent = "$method$data"
        val resultCallback = ResultCallback(callback)
        webView.evaluateJavascript(
            "javascript:JSON.stringify($javascriptContent);",
            JsCallback(javascriptContent, resultCallback)
        )
    }

    fun processWebEvent(
        message: PNAppMessageInternalResponse,
    ) {
        val bridge = messageBridge ?: return
        when (message.type()) {
            WindowEventType.WINDOW_RESIZE -> {
                val messageView = bridge.messageView
                SdkLogging.logger.verbose("[r] Executing processWindowResizeEvent: $message")

                var heightValue: Any? = null
                if (!"payload.rect.height".isBlank()) {
                    val path = "payload.rect.height".split(*charArrayOf()).toMutableList()
                    var current: Any? = message.payload()
                    var key = path.removeFirstOrNull()
                    while (key != null) {
                        val json = current as? Q7.u_2 ?: break
                        if (path.isEmpty()) {
                            heightValue = try {
                                json[key]
                            } catch (error: Throwable) {
                                null
                            }
                            break
                        }
                        current = json[key]
                        key = path.removeFirstOrNull()
                    }
                }
                (heightValue as Double?)?.let {
                    messageView.onResize(messageView.width, PNHelpers.a(it.toInt()).toInt())
                }

                var widthValue: Any? = null
                if (!"payload.rect.width".isBlank()) {
                    val path = "payload.rect.width".split(*charArrayOf()).toMutableList()
                    var current: Any? = message.payload()
                    var key = path.removeFirstOrNull()
                    while (key != null) {
                        val json = current as? Q7.u_2 ?: break
                        if (path.isEmpty()) {
                            widthValue = try {
                                json[key]
                            } catch (error: Throwable) {
                                null
                            }
                            break
                        }
                        current = json[key]
                        key = path.removeFirstOrNull()
                    }
                }
                (widthValue as Double?)?.let {
                    messageView.onResize(PNHelpers.a(it.toInt()).toInt(), messageView.height)
                }
            }
            else -> {}
        }
    }

    fun processAppMessageEvent(
        message: PNAppMessageInteraction,
    ) {
        val bridge = messageBridge ?: return
        val logger = SdkLogging.logger

        logger.verbose("${message.payload()}")

        val controller = bridge.controller

        if (controller.currentView == null) {
            logger.critical("[k] No current app message listeners")
            return
        }
        when (message.eventType()) {
            InAppEventType.PageLoadCompleted -> {
                val activeView = controller.currentView
                if (activeView != null) {
                    activeView.tryDisplay()
                } else {
                    val warning = message.payload()
                    logger.warn("[k] PageLoadCompleted event received with no active PNAppMessageView. $warning")
                }
            }
            InAppEventType.AppMessageClick,
            InAppEventType.AppMessageClickRequiresActiveSession -> {
                controller.dismiss()
                if (message.action() != IamActionType.CLOSE) {
                    val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLICK)
                    trackedEvent.write(bridge.campaign)
                    controller.eventManager.m(trackedEvent)
                } else {
                    val config = controller.sdk.n().a.e()

                    if (config != null && config.trackCloseEvents()) {
                        val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLOSE)
                        trackedEvent.write(bridge.campaign, userInitiated = false)
                        controller.eventManager.m(trackedEvent)
                    }
                }
                controller.sdk.m()
                when (message.action()) {
                    IamActionType.OPEN_URL -> {
                        try {
                            val url = message.url()
                            if (url != null) {
                                val uri = Uri.parse(url)
                                val appContext = controller.context
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                val started = try {
                                    if (intent.resolveActivity(appContext.packageManager) != null) {
                                        appContext.startActivity(intent)
                                        true
                                    } else {
                                        false
                                    }
                                } catch (error: Exception) {
                                    SdkLogging.logger.error(error.stackTraceToString())
                                    false
                                }
                                if (!started) {
                                    SdkLogging.logger.warn("ActivityNotFound - AppMessage action $url not found")
                                }
                            }
                        } catch (error: Exception) {
                            controller.eventManager.l(
                                EventType.ERROR,
                                mapOf("error_description" to error.toString())
                            )
                            SdkLogging.logger.error(error.stackTraceToString())
                        }
                    }
                    IamActionType.PROMPT_NOTIFICATIONS -> {
                        com.velsarix.android.b_2.n.o(NotificationPromptCallback)
                    }
                    IamActionType.CLOSE, IamActionType.NONE -> {}
                }
            }
            InAppEventType.AppMessageClose -> {
                controller.dismiss()
                val config = controller.sdk.n().a.e()

                if (config != null && config.trackCloseEvents()) {
                    val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLOSE)
                    trackedEvent.write(bridge.campaign, userInitiated = false)
                    controller.eventManager.m(trackedEvent)
                }
                controller.sdk.m()
            }
            InAppEventType.ExternalMessage -> {
                val sdk = controller.sdk
                sdk.m()
                logger.verbose("[k] External message received: ${message.payload()}")
            }
            else -> {}
        }
    }

    fun tryDisplay() {
        if (attempts++ > 5) {
            SdkLogging.logger.error("[] ${message.id()} Unable to show after 5 attempts")
            return
        }

        if (!ready) {
            pendingCalls["DeferredDisplay"] = DeferredDisplay(this, 0)
            return
        }
        if (displaying) {
            SdkLogging.logger.verbose("[] ${message.id()} Already displaying")
            return
        }
        val logger = SdkLogging.logger
        logger.verbose("[] ${message.id()} Initiating display")

        val action = PopupLambda(this, 1)
        val sdk = com.velsarix.android.b_2.n
        sdk.e()
        val activity = com.velsarix.android.g_2.F?.let { tracker ->
            tracker.C ?: run {
                sdk.d()?.u()
                null
            }
        }
        if (activity != null) {
            action.showOn(activity)
        } else {
            // No activity yet: show on the next one that becomes available
            val key = PNHelpers.k()
            logger.verbose("[g] Adding onNextAvailableActivity for $action")
            val task = RuntimeTask(0, action, key)
            val activityCallback = NextActivityCallback(task)
            com.velsarix.android.g_2.G[key] = activityCallback
            sdk.e()
            val nextActivity = com.velsarix.android.g_2.F?.let { tracker ->
                tracker.C ?: run {
                    sdk.d()?.u()
                    null
                }
            }
            if (nextActivity != null) {
                activityCallback.onActivity(nextActivity)
            }
        }
    }
}
