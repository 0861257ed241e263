/*
 * Builds and drives a popup that shows one in-app message as HTML in a WebView, inside a draggable
 * root layout and a card, with an optional close button. The constructor lays out these views and
 * loads the template. A template URL is fetched over HTTP; otherwise the inline HTML is loaded
 * with configured scripts injected after its head tag. The constructor also registers an
 * activity-tracker listener, so a displayed message moves to each new activity. Page events return
 * through processWebEvent, which resizes the card, and processAppMessageEvent, which triggers
 * display, dismisses, tracks click and close events and opens landing URLs. Display starts in
 * tryDisplay, which counts attempts and waits for ready and an activity, while showOnActivity
 * gates on orientation before showPopup builds the window on the main thread.
 */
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
import android.view.Gravity
import android.webkit.ValueCallback
import app.message.ForwardingWebViewClient
import androidx.core.widget.PopupWindowCompat
import app.velsarix.runtime.ActivityCallback
import app.velsarix.runtime.ActivityCallbackAdapter
import app.velsarix.runtime.CallbackDispatcher
import app.velsarix.runtime.DraggableLayout
import app.velsarix.runtime.Ecomm
import app.velsarix.runtime.PushSdk
import app.velsarix.runtime.SdkLogging
import app.velsarix.runtime.SendCallback
import app.velsarix.runtime.UserProfileSdk
import com.velsarix.android.ActivityTracker
import com.velsarix.android.MainSdk
import encoding.JsonConverters
import http.DefaultHttpClient
import http.HttpClient
import http.HttpMethod
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive
import requests.RequestBuilder
import transport.Request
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

class AppMessageView(
    val context: Context,
    val message: AppMessage,
    pushNotifications: PushSdk,
    userProfile: UserProfileSdk,
    ecomm: Ecomm,
    httpClient: HttpClient,
    val appConfig: PNApplicationConfig?
) {

    /**
     * Companion holding the entry point that puts a given view on a given activity.
     */
    companion object Display {
        const val ZERO = 0

        /**
         * Logs and returns if the view already counts as displaying. Otherwise it reads the
         * activity's orientation and posts showPopup to the main thread, so it may be called from
         * any thread. On a mismatch, or for any other orientation value, nothing is shown and
         * nothing here retries.
         */
        @JvmStatic
        fun showOnActivity(view: AppMessageView, activity: Activity) {
            if (view.displaying) {
                SdkLogging.logger.verbose("[] ${view.message.messageId} is already displaying... AGAIN!")
            } else {
                SdkLogging.logger.verbose("[] ${view.message.messageId} Displaying")
                // Both flags can be false, for example for an undefined orientation, and then a
                // message locked to either orientation is not shown.
                val isPortrait = activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
                val isLandscape = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
                // A locked orientation only shows the message while the device matches it
                when (view.message.theme?.orientation) {
                    null -> PNHelpers.runOnMainThread { view.showPopup(activity) }
                    DeviceOrientation.PORTRAIT -> {
                        if (isPortrait) {
                            PNHelpers.runOnMainThread { view.showPopup(activity) }
                        }
                    }
                    DeviceOrientation.LANDSCAPE -> {
                        if (isLandscape) {
                            PNHelpers.runOnMainThread { view.showPopup(activity) }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Gate for tryDisplay: while false, display requests are parked in pendingCalls instead of
     * shown.
     */
    var ready = false
    /**
     * Checked by showOnActivity, showPopup, tryDisplay and the activity callback; dismiss resets
     * it to false.
     */
    var displaying = false
    /**
     * Counts tryDisplay calls, deferred ones included, toward its attempt limit.
     */
    var attempts = 0
    val view: DraggableLayout
    val webView: WebView
    val cardView: CardView
    val closeButton: ImageView
    /**
     * Set by showPopup and cleared by dismiss.
     */
    var popupWindow: PopupWindow? = null
    /**
     * processWebEvent and processAppMessageEvent return at once while this is null.
     */
    var messageBridge: AppMessageBundle? = null
    /**
     * Receives close requests from the close button, taps on the root, drag callbacks and, when
     * enabled, popup dismissal.
     */
    var listener: CloseAction? = null
    /**
     * Holds the auto-dismiss coroutine launched when a maximum display time is set.
     */
    var job: Job? = null
    /**
     * Last known card size in pixels. It starts as the window bounds, resize updates it, and
     * onResize compares against it.
     */
    var height = 0
    var width = 0
    /**
     * Deferred work keyed by name; a second deferral under the same key replaces the first.
     */
    val pendingCalls = HashMap<String, Any>()

    init {

        // Generated ids let the close button's RelativeLayout rules refer to the card by id.
        val webviewId = View.generateViewId()
        val cardViewId = View.generateViewId()
        val rootViewId = View.generateViewId()
        val closeButtonId = View.generateViewId()

        val window = PNHelpers.windowBounds(context)
        height = window.height()
        width = window.width()


        // Swipe dismissal: a modal keeps it unless the first schedule's behavior sets
        // dismissOnSwipe to false, and a missing schedule or behavior counts as allowed. A
        // non-modal always allows it.
        view = DraggableLayout(
            if (message.isModal) {
                message.schedules.firstOrNull()?.behavior?.dismissOnSwipe != false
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
            // The shade shows only for modals whose theme does not set hideShades to true. With no
            // theme, null != false holds, so a modal gets the shade. Alpha 125 of 255 gives a
            // roughly half-opaque black backdrop.
            if (message.theme?.let { it.hideShades != true } != false && message.isModal) {
                background = ColorDrawable(Color.argb(125, 0, 0, 0))
            } else {
                setBackgroundColor(Color.TRANSPARENT)
            }
            alpha = 0f
            setPosition(
                message.position(this@AppMessageView.context)
            )
            // Left unclipped so the card's shadow is not cut off at the layout edges.
            clipChildren = false
            clipToPadding = false

            if (message.isModal) {
                val margins = message.theme
                    ?.margins
                // Modal margins default to 16dp on each side when the theme, its margins or a side
                // is missing; a non-modal root gets no padding.
                setPadding(
                    PNHelpers.dpToPx(margins?.left ?: 16).toInt(),
                    PNHelpers.dpToPx(margins?.top ?: 16).toInt(),
                    PNHelpers.dpToPx(margins?.right ?: 16).toInt(),
                    PNHelpers.dpToPx(margins?.bottom ?: 16).toInt()
                )
            }

            if (message.isModal) {
                // Tap-outside closing is on by default for modals; only an explicit false in the
                // first schedule's behavior turns it off.
                if (message.schedules.firstOrNull()?.behavior?.dismissOnTapOutside != false) {
                    setOnClickListener { listener?.close(this@AppMessageView) }
                }
            }

            setCallbacks { listener?.close(this@AppMessageView) }
        }

        cardView = CardView(context)
        with(cardView) {
            id = cardViewId
            val appContext = this@AppMessageView.context
            // Modals wrap their width. Non-modal messages fill the width, except on sw600dp
            // screens in landscape, where they wrap. Example: a 1920x1200 tablet wraps, while
            // 1200x1920 fills.
            val width = if (message.isModal) {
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
            // Height fills the parent only for fullscreen messages on screens below sw600dp; every
            // other case wraps.
            val height = if (!message.isFullscreen || appContext.resources.getBoolean(R.bool.is_sw600dp)) {
                ViewGroup.LayoutParams.WRAP_CONTENT
            } else {
                ViewGroup.LayoutParams.MATCH_PARENT
            }
            layoutParams = RelativeLayout.LayoutParams(width, height).apply {
                // TOP and BOTTOM pin the card to that edge and center it horizontally; CENTER and
                // FULLSCREEN center it on both axes.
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
            // Modal cards get a 5dp shadow and the theme's corner radius, defaulting to 8dp;
            // non-modal cards lie flat.
            if (message.isModal) {
                cardElevation = PNHelpers.dpToPx(5)
                radius = PNHelpers.dpToPx(message.theme?.cornerRadius?.value() ?: 8)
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
            // The WebView fills the card's width unless the message is modal, and fills its height
            // only when the message is fullscreen.
            layoutParams = RelativeLayout.LayoutParams(
                if (message.isModal) {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    ViewGroup.LayoutParams.MATCH_PARENT
                },
                if (message.isFullscreen) {
                    ViewGroup.LayoutParams.MATCH_PARENT
                } else {
                    ViewGroup.LayoutParams.WRAP_CONTENT
                }
            ).apply { addRule(RelativeLayout.CENTER_IN_PARENT) }
            // This switch is static, so debug logging turns on content debugging for every WebView
            // in the process, not only this one.
            if (SdkLogging.logger.isLoggable(LogLevel.DEBUG)) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
            // JavaScript has to be on for the four bridges below; each object becomes a page
            // global under the name given with it.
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
            // A 16dp square aligned to the card's top-right corner through the card's id.
            layoutParams = RelativeLayout.LayoutParams(PNHelpers.dpToPx(16).toInt(), PNHelpers.dpToPx(16).toInt()).apply {
                addRule(RelativeLayout.ALIGN_RIGHT, cardView.id)
                addRule(RelativeLayout.ALIGN_TOP, cardView.id)
            }
            setOnClickListener { listener?.close(this@AppMessageView) }
            elevation = PNHelpers.dpToPx(6)
            // The card is added after this button, so the button's 6dp elevation against the
            // card's 5dp is what keeps it drawn above the card.
            view.addView(this)
            bringToFront()
        }

        view.addView(cardView)


        // The template is fetched from its URL when one is set, else the inline HTML is used
        val templateUrl = message.templateUrl
        // httpClient must be a DefaultHttpClient, or this cast throws and construction fails. The
        // fetched page is handled by the send callback, and this branch yields Unit so it counts
        // as handled.
        val templateHandled = if (templateUrl != null) {
            val requestBuilder = RequestBuilder()
            requestBuilder.method(HttpMethod.GET, null)
            requestBuilder.url = templateUrl
            @Suppress("UNCHECKED_CAST")
            (httpClient as DefaultHttpClient).send(
                Request(requestBuilder),
                SendCallback(this) as (String, Int, String) -> Unit,
                CallbackDispatcher(7, this, templateUrl)
            )
            Unit
        } else {
            message.templateHtml?.let { injectScripts(it) }
        }
        // Null only when there is neither a URL nor inline HTML, since injectScripts returns Unit.
        if (templateHandled == null) {
            SdkLogging.logger.error("[] ${message.messageId} No template provided!")
        }

        // Keyed by this object's toString, giving this instance one entry in the tracker's
        // listener map.
        val callbackKey = toString()
        // Moved onto each activity that starts while it is displayed: the popup leaves the old
        // activity without closing the message, then shows on the new one.
        val activityCallback = ActivityCallback { activity ->
            if (displaying) {
                // Clearing the dismiss listener first keeps this forced dismiss from reaching
                // listener.close, so the message survives the move.
                popupWindow?.setOnDismissListener(null)
                dismiss()
                showOnActivity(this, activity)
            }
        }
        ActivityTracker.listeners[callbackKey] = activityCallback
        // The callback runs at once with the current activity, but displaying is still false
        // during construction, so that first call does nothing.
        val activity = ActivityTracker.instance?.currentActivity
        if (activity != null) {
            activityCallback.onActivityReady(activity)
        }
    }

    /**
     * Only modal messages resize, and only when either dimension differs from the stored size. The
     * resize is posted to the main thread because it changes layout params.
     */
    fun onResize(
        width: Int, height: Int,
    ) {
        if (message.isModal && (height != this.height || width != this.width)) {
            PNHelpers.runOnMainThread { resize(width, height) }
        }
    }

    fun injectScripts(template: String) {

        // Each configured script is wrapped in its own script element, and the blocks are joined
        // with newlines. With no config or no scripts this is null, and nothing is inserted.
        val injectedJavascript: String? = appConfig?.appMessages?.scripts?.let {
            val injectedJavascriptList = mutableListOf<String>()
            for (script in it) {
                injectedJavascriptList.add(
                    "\n            <script>\n                $script\n            </script>\n        ".trimIndent()
                )
            }
            injectedJavascriptList.joinToString("\n")
        }
        // Scripts go right after the opening <head> tag, or after <html> when there is no head
        val (splitOriginString, insertPosition) = when {
            // Matching is exact and case-sensitive. Example: in "<html><head><title>", <head>
            // starts at index 6, so insertion happens at 12, just after the tag. A template with
            // neither tag loads unchanged, without scripts.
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



        // Loading is routed to the main thread, where WebView calls must run.
        PNHelpers.runOnMainThread { webView.loadDataWithBaseURL("", newTemplate, "text/html", null, null) }
    }

    /**
     * Builds a call expression from the method and one argument, runs it in the page and passes
     * the JSON text of the result to the callback.
     */
    fun callJavascript(
        method: String,
        value: Any?,
        callback: ((String) -> Unit)?
    ) {
        // Null stays null, and numbers become doubles, so 3 gives (3.0). Strings are JSON-quoted
        // and maps go through JsonConverters. A failed map conversion or any other type calls the
        // method with no arguments.
        val data = when {
            value == null -> "(null)"
            value is Number -> "(${value.toDouble()})"
            value is Boolean -> "($value)"
            value is String -> "(${JSONObject.quote(value)})"
            value is Map<*, *> -> {
                try {
                    "(${JsonConverters.toJsonObject(value)})"
                } catch (error: Exception) {
                    SdkLogging.logger.error("Error dispatching method with data: $value")
                    "()"
                }
            }
            else -> "()"
        }
        SdkLogging.logger.verbose("[r] [invoker]: $data")
        val javascriptContent = "$method$data"
        // JSON.stringify turns the result into text, and evaluateJavascript encodes it as JSON
        // again, so a string result arrives quoted.
        webView.evaluateJavascript(
            "javascript:JSON.stringify($javascriptContent);",
            ValueCallback<String> { result ->
                SdkLogging.logger.verbose("[r] [invoker] $javascriptContent: $result")
                callback?.invoke(result)
            }
        )
    }

    /**
     * Acts only on window resize events, and it resizes the bridge's view, which need not be this
     * instance.
     */
    fun processWebEvent(
        message: PNAppMessageInternalResponse,
    ) {
        val bridge = messageBridge ?: return
        when (message.source) {
            WindowEventType.WINDOW_RESIZE -> {
                val messageView = bridge.view
                SdkLogging.logger.verbose("[r] Executing processWindowResizeEvent: $message")

                // Walks payload, then rect, then height through nested JSON objects, stopping at
                // the first level that is missing or not an object. Example:
                // {"payload":{"rect":{"height":120.7}}} yields 120.7. A non-numeric value gives
                // null through doubleOrNull or the caught exception.
                var heightValue: Any? = null
                if (!"payload.rect.height".isBlank()) {
                    val path = "payload.rect.height".split('.').toMutableList()
                    var current: Any? = message.data
                    var key = path.removeFirstOrNull()
                    while (key != null) {
                        val json = current as? JsonObject ?: break
                        if (path.isEmpty()) {
                            heightValue = try {
                                json[key]?.jsonPrimitive?.doubleOrNull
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
                    // Truncates to whole dp before converting, so 120.7 becomes dpToPx(120); the
                    // width passed is the view's stored one.
                    messageView.onResize(messageView.width, PNHelpers.dpToPx(it.toInt()).toInt())
                }

                // The same walk for the width, resized in a separate call with the view's stored
                // height. Each call passes through onResize's modal and change checks.
                var widthValue: Any? = null
                if (!"payload.rect.width".isBlank()) {
                    val path = "payload.rect.width".split('.').toMutableList()
                    var current: Any? = message.data
                    var key = path.removeFirstOrNull()
                    while (key != null) {
                        val json = current as? JsonObject ?: break
                        if (path.isEmpty()) {
                            widthValue = try {
                                json[key]?.jsonPrimitive?.doubleOrNull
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
                    messageView.onResize(PNHelpers.dpToPx(it.toInt()).toInt(), messageView.height)
                }
            }
            else -> {}
        }
    }

    /**
     * Handles page-load, button and close events through the bridge's controller, and returns
     * early when the controller has no current view.
     */
    fun processAppMessageEvent(
        message: PNAppMessageInteraction,
    ) {
        val bridge = messageBridge ?: return
        val logger = SdkLogging.logger

        logger.verbose("${message.data}")

        val controller = bridge.pniaController

        if (controller.currentView == null) {
            logger.critical("[k] No current app message listeners")
            return
        }
        when (message.id) {
            // The page-load signal is what triggers display, and it targets the controller's
            // current view, not necessarily this one.
            InAppEventType.PAGE_LOAD_COMPLETED -> {
                val activeView = controller.currentView
                if (activeView != null) {
                    activeView.tryDisplay()
                } else {
                    val warning = message.data
                    logger.warn("[k] PageLoadCompleted event received with no active PNAppMessageView. $warning")
                }
            }
            InAppEventType.IAM_PRIMARY,
            InAppEventType.IAM_SECONDARY -> {
                // Both buttons dismiss first. A CLOSE action is tracked as a close event only when
                // the app config enables close events; any other action records a click carrying
                // the message data.
                controller.dismissCurrent()
                if (message.type != IamActionType.CLOSE) {
                    val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLICK)
                    trackedEvent.addMessageData(bridge.message)
                    controller.eventTracker.addEvent(trackedEvent)
                } else {
                    val config = controller.sdk.requestManager.appInfo.appConfig

                    if (config != null && config.isIamCloseEventEnabled()) {
                        val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLOSE)
                        trackedEvent.addMessageData(bridge.message, autoClose = false)
                        controller.eventTracker.addEvent(trackedEvent)
                    }
                }
                // After tracking, OPEN_URL launches the landing URL and PROMPT_NOTIFICATIONS runs
                // the SDK completion, while CLOSE and NONE do nothing more.
                when (message.type) {
                    IamActionType.OPEN_URL -> {
                        try {
                            val url = message.landingURL
                            if (url != null) {
                                val uri = Uri.parse(url)
                                val appContext = controller.context
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                // NEW_TASK is needed for starting an activity from a context that
                                // may not be an activity; SINGLE_TOP with CLEAR_TOP reuses a
                                // matching activity already on the stack.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP or
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                val started = try {
                                    // Resolving first turns a missing handler into a warning
                                    // rather than an exception; a null landing URL skips the
                                    // launch.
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
                            // Any other exception in this branch is reported as an ERROR event
                            // carrying the exception text.
                            controller.eventTracker.trackEvent(
                                EventType.ERROR,
                                mapOf("error_description" to error.toString())
                            )
                            SdkLogging.logger.error(error.stackTraceToString())
                        }
                    }
                    IamActionType.PROMPT_NOTIFICATIONS -> {
                        // The completion only logs the first value it receives.
                        MainSdk.runWithCompletion { optedIn, _, _ -> logger.verbose("[k] Notification prompt answered: $optedIn") }
                    }
                    IamActionType.CLOSE, IamActionType.NONE -> {}
                }
            }
            InAppEventType.IAM_CLOSE -> {
                // An explicit close dismisses without a click event, and it tracks a close event
                // only when the config enables those.
                controller.dismissCurrent()
                val config = controller.sdk.requestManager.appInfo.appConfig

                if (config != null && config.isIamCloseEventEnabled()) {
                    val trackedEvent = TrackedEvent.create(controller.context, EventType.IAM_CLOSE)
                    trackedEvent.addMessageData(bridge.message, autoClose = false)
                    controller.eventTracker.addEvent(trackedEvent)
                }
            }
            else -> {}
        }
    }

    /** Shows this message's popup over the activity, at the message's position. */
    fun showPopup(activity: Activity) {
        // Close-button visibility and a new layout listener are applied on every call, even when
        // the displaying check below stops the rest.
        closeButton.visibility = if (message.closeButtonVisible) View.VISIBLE else View.GONE
        closeButton.viewTreeObserver.addOnGlobalLayoutListener(PopupLayoutListener(this, 1))
        if (displaying) return
        val window = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true)
        window.setBackgroundDrawable(ColorDrawable(0))
        window.isTouchable = true
        window.isClippingEnabled = false
        // CENTER and FULLSCREEN center horizontally only; the popup fills the parent, so the
        // card's own layout rules place it vertically.
        val gravity = when (message.position(context)) {
            MessagePosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
            MessagePosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            MessagePosition.CENTER, MessagePosition.FULLSCREEN -> Gravity.CENTER_HORIZONTAL
        }
        // Unlike the root click listener, only an explicit true counts here. Then any dismissal of
        // the popup closes the message; otherwise outside touches are not delivered to the popup.
        if (message.schedules.firstOrNull()?.behavior?.dismissOnTapOutside != true) {
            window.isOutsideTouchable = false
        } else {
            window.setOnDismissListener { listener?.close(this) }
        }
        // Fullscreen messages and bottom banners get one window layout type, and all other
        // messages get the other.
        PopupWindowCompat.setWindowLayoutType(window, if (message.isFullscreen || message.isBottomBanner(context)) 1000 else 1003)
        val decorView = activity.window.decorView.rootView
        // Showing is posted to the decor view, so it runs after the current pass; popupWindow is
        // assigned before that post runs.
        decorView.post {
            window.showAtLocation(activity.window.decorView.rootView, gravity, 0, 0)
            // A maximum display time dismisses the message once it has passed.
            message.schedules.firstOrNull()?.behavior?.maxDisplayTime?.let { maxDisplayTime ->
                job = CoroutineScope(Dispatchers.Main).launch { autoDismissCoroutine(maxDisplayTime, this@AppMessageView) }
            }
        }
        popupWindow = window
        PopupLambda(this, 2).invoke(window)
    }

    /** Resizes the card to the size the page asks for. */
    fun resize(width: Int, height: Int) {
        this.width = width
        this.height = height
        // Assigning the params back through the setter makes the card request a new layout;
        // changing the fields alone would not.
        cardView.layoutParams = cardView.layoutParams.also {
            it.width = width
            it.height = height
        }
    }

    /** Takes the popup off the screen. */
    fun dismiss() {
        // When the tap-outside dismiss listener is set, this dismissal also calls listener.close;
        // the activity callback clears that listener beforehand.
        popupWindow?.dismiss()
        popupWindow = null
        displaying = false
    }

    fun tryDisplay() {
        // Post-increment compares the old count, so calls made at counts 0 through 5 go on and the
        // seventh call is refused, deferred retries included.
        if (attempts++ > 5) {
            SdkLogging.logger.error("[] ${message.messageId} Unable to show after 5 attempts")
            return
        }

        if (!ready) {
            // Parks a retry for later; only the most recent deferral is kept under this key.
            pendingCalls["DeferredDisplay"] = Runnable { tryDisplay() }
            return
        }
        if (displaying) {
            SdkLogging.logger.verbose("[] ${message.messageId} Already displaying")
            return
        }
        val logger = SdkLogging.logger
        logger.verbose("[] ${message.messageId} Initiating display")

        // The same action runs at once or is deferred until an activity exists.
        val action = PopupLambda(this, 1)
        val activity = ActivityTracker.instance?.currentActivity
        if (activity != null) {
            action(activity)
        } else {
            // No activity yet: show on the next one that becomes available
            val key = PNHelpers.randomString()
            logger.verbose("[g] Adding onNextAvailableActivity for $action")
            // Registered under a random key, so it does not replace another pending listener. It
            // is then tried at once in case an activity has appeared meanwhile.
            val task = CallbackDispatcher(0, action, key)
            val activityCallback = ActivityCallbackAdapter(task)
            ActivityTracker.listeners[key] = activityCallback
            val nextActivity = ActivityTracker.instance?.currentActivity
            if (nextActivity != null) {
                activityCallback.onActivityReady(nextActivity)
            }
        }
    }
}
