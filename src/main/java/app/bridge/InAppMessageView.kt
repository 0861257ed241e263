/*
 * Shows a floating banner with a title, a body, an optional rounded icon and a button, in its own
 * window added through WindowManager over ownerView. setVisible(true) sends handler message 4 once
 * and returns while the owner has no window token. If an imageUrl is given and no bitmap is
 * loaded, it starts the icon download and returns. Otherwise it adds the container, fills the
 * views, wires swipe-to-dismiss, registers a configuration-change receiver and records an
 * impression. setVisible(false) undoes the registrations, slides the banner out and cancels
 * pending show and load work. updatePosition lines the window up with the owner, below the status
 * bar.
 */
package app.bridge

import android.content.Context
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Looper
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.tasks2.MessageCallback
import com.ixmetor.app.R
import com.fentetec.mobile.sdk.MessageStream
import com.fentetec.mobile.sdk.model.Message
import components.ConfigReceiver
import components.ResponseStore
import app.swipe.SwipeDismissTouchListener
import handlers.WeakHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import listeners.AttachStateListener
import tracking.ImpressionType
import java.lang.ref.WeakReference

/**
 * The floating message is added as its own window above ownerView. Deferred shows and
 * auto-dismiss go through handler messages.
 */
class InAppMessageView(builder: OverlayView) {
    /**
     * The handler refers back to this view only through a WeakReference.
     */
    @JvmField
    val handler = WeakHandler(Looper.getMainLooper()).apply {
        owner = WeakReference(this@InAppMessageView)
    }
    /**
     * True only while configReceiver is registered; it stops the receiver from being registered or
     * unregistered twice.
     */
    var attached = false
    val screenLocation = IntArray(2)
    /**
     * Set true once the container has been added; setVisible returns early when asked for the
     * state already recorded here.
     */
    var showing = false
    /**
     * The pending icon download started by setVisible; hiding cancels it if it is still active.
     */
    var loadJob: Job? = null
    val windowLocation = IntArray(2)
    private val configFilter =
        IntentFilter("android.intent.action.CONFIGURATION_CHANGED")
    val placeholderBitmap: Bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
    private val configReceiver = ConfigReceiver(this, 8)
    private val attachStateListener = AttachStateListener(this, 3)
    @JvmField
    val context: Context
    @JvmField
    val ownerView: View
    private val title: String?
    private val body: String?
    var iconBitmap: Bitmap? = null
    private val imageUrl: String?
    private val clickListener: StreamClickListener?
    private val messageHolder: MessageCallback?

    private val autoDismissDelay: Int
    private val autoDismiss: Boolean

    init {
        val root = builder.ownerView
        // Only the application context is stored, taken from the owner view's context.
        if (root.context == null) {
            throw IllegalArgumentException("MessageView's parent must have a valid context")
        }
        this.context = root.context.applicationContext
        this.ownerView = root
        this.title = builder.title
        this.body = builder.subtitle
        this.imageUrl = builder.imageUrl
        this.clickListener = builder.clickListener
        this.messageHolder = builder.callback
        // Milliseconds until the auto-dismiss message fires; it is used only when autoDismiss,
        // taken from builder.visible, is true.
        this.autoDismissDelay = builder.durationMs
        this.autoDismiss = builder.visible
    }

    /**
     * Property initializers and init blocks run in textual order. windowManager and container
     * read context, so they must stay below the init block that assigns it.
     */
    @JvmField
    val windowManager: WindowManager = (context.getSystemService(Context.WINDOW_SERVICE) ?: throw NullPointerException("null cannot be cast to non-null type android.view.WindowManager")) as WindowManager
    /**
     * updatePosition later overwrites x, y and width from ownerView, and setVisible fills in the
     * token before the first addView.
     */
    val containerLayoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams(-2, -2).apply {
        flags = 296
        gravity = 48
        height = -2
        width = -1
        type = 1000
        format = -3
    }
    @JvmField
    val container: FrameLayout = FrameLayout(context).apply {
        // The inflated layout's root becomes child 0, which setVisible makes transparent, animates
        // out and hands to the swipe listener.
        setMeasureAllChildren(true)
        ((this@InAppMessageView.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ?: throw NullPointerException("null cannot be cast to non-null type android.view.LayoutInflater")) as LayoutInflater).inflate(R.layout.message_view, this)
    }
    val showRunnable = DelayedViewTask(this, 0)

    fun setVisible(visible: Boolean) {
        val root = this.ownerView
        if (visible) {
            // With no window token the owner has no window to attach to, so only a deferred-show
            // message is queued, and never a second while one is pending.
            if (root.windowToken == null) {
                if (!this.handler.hasMessages(4)) {
                    this.handler.sendEmptyMessage(4)
                }
                return
            }
            // The dismiss timer restarts on every visible request, even when already showing or
            // still waiting for the icon, so repeated calls push dismissal back by
            // autoDismissDelay each time.
            if (autoDismiss) {
                this.handler.removeMessages(3)
                this.handler.sendEmptyMessageDelayed(3, autoDismissDelay.toLong())
            }
        }
        if (this.showing == visible) {
            return
        }

        if (visible) {
            // With a URL but no bitmap yet, only the download starts and this call returns without
            // adding the window; a later call made after iconBitmap is set gets past this check.
            if (iconBitmap == null && imageUrl != null) {
                loadJob = ApiClient.get().getScope().launch {
                    ImageLoadTask(this@InAppMessageView, imageUrl).run()
                }
                return
            }
            val params = this.containerLayoutParams
            // The token is taken from the owner once and kept for later shows.
            if (params.token == null) {
                params.token  = root.windowToken
            }
            windowManager.addView(container, containerLayoutParams)
            // The banner's content starts fully transparent, and showRunnable is posted only after
            // everything below is wired.
            container.getChildAt(0).alpha = 0.0f
            val titleView = container.findViewById<TextView>(R.id.title)!!
            val bodyView = container.findViewById<TextView>(R.id.body)!!
            val buttonView = container.findViewById<Button>(R.id.button)!!
            val imageView = container.findViewById<ImageView>(R.id.icon)!!

            titleView.text = title
            bodyView.text = body
            buttonView.setOnClickListener(clickListener)
            if (this.iconBitmap != null) {
                val inputMap = this.iconBitmap!!
                val outputMap = Bitmap.createBitmap(inputMap.width, inputMap.height, Bitmap.Config.ARGB_8888)

                val canvas = Canvas(outputMap)

                // With the pixel unit, applyDimension returns the value unchanged, so the corner
                // radius is 3 pixels on every screen.
                val scaledDensity = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 3.0f, context.resources.displayMetrics)
                val backgroundColor = Paint()
                val bitmapRect = Rect(0, 0, inputMap.width, inputMap.height)
                // The rectangle is 50 pixels wider than the bitmap, so its right corners fall
                // outside the canvas and only the left corners come out rounded.
                val roundedRect = RectF(0.0f, 0.0f, (inputMap.width + 50).toFloat(), inputMap.height.toFloat())
                backgroundColor.isAntiAlias = true
                canvas.drawARGB(0, 0, 0, 0)
                backgroundColor.color = -12434878
                canvas.drawRoundRect(roundedRect, scaledDensity, scaledDensity, backgroundColor)
                // SRC_IN keeps the icon's pixels only where the rounded shape was painted,
                // clipping the icon to that shape.
                val mode = PorterDuff.Mode.SRC_IN
                backgroundColor.xfermode = PorterDuffXfermode(mode)
                canvas.drawBitmap(inputMap, bitmapRect, bitmapRect, backgroundColor)

                imageView.setImageBitmap(outputMap)
            } else {
                imageView.visibility = View.GONE
            }

            // Touches on the button go to a swipe listener that acts on child 0, the banner's
            // root.
            buttonView.setOnTouchListener(
                SwipeDismissTouchListener(
                    container.getChildAt(0),
                    ResponseStore(this@InAppMessageView, 20)
                )
            )
            handler.post(showRunnable)
            if (!attached) {
                context.registerReceiver(configReceiver, configFilter)
                attached = true
            }
            this.showing = true
            // Removing before adding keeps the listener from being attached to ownerView twice.
            root.removeOnAttachStateChangeListener(attachStateListener)
            root.addOnAttachStateChangeListener(attachStateListener)
            if (messageHolder != null) {
                // An impression is recorded only for banners built with a callback, and its
                // message must be a Message or the cast throws.
                MessageStream().a(ImpressionType.IMPRESSION_TYPE_IN_APP_VIEW, messageHolder.message as Message)
            }
        } else {
            if (attached) {
                context.unregisterReceiver(configReceiver)
                attached = false
            }
            root.removeOnAttachStateChangeListener(attachStateListener)
            // The slide-out runs for 250 ms and reports to HideAnimationListener; removeView is
            // called directly only when no animation is loaded and the container is still in a
            // window.
            val animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right)
            if (animation != null) {
                animation.duration = 250L
                val listener = HideAnimationListener(this)
                animation.setAnimationListener(listener)
                val childView = container.getChildAt(0)
                if (childView != null) {
                    childView.startAnimation(animation)
                }
            } else if (container.windowToken != null) {
                windowManager.removeView(container)
            }
            // A show still queued on the handler is dropped, and an icon download still running is
            // cancelled.
            handler.removeCallbacks(showRunnable)
            if (loadJob?.isActive ?: false) loadJob!!.cancel()
        }
    }

    fun updatePosition() {
        val root = this.ownerView
        // There is nothing to line up against while the owner is detached.
        if (root.windowToken == null) {
            return
        }
        val rootWidth = root.width
        val ctx = root.context
        val resourceId = ctx.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 64 pixels when the system dimen is not found, since getIdentifier then
        // returns 0.
        val yOffset = if (resourceId > 0) ctx.resources.getDimensionPixelSize(resourceId) else 64

        root.getLocationOnScreen(screenLocation)
        root.getLocationInWindow(windowLocation)

        containerLayoutParams.x = windowLocation[0]
        containerLayoutParams.width = rootWidth
        // For example, an owner at window y 0 with a 72-pixel status bar gives y = 72.
        containerLayoutParams.y = windowLocation[1] + yOffset
        // updateViewLayout needs a view that has already been added, so the values are pushed only
        // while showing; otherwise they apply at the next addView.
        if (showing) {
            windowManager.updateViewLayout(container, containerLayoutParams)
        }
    }
}
