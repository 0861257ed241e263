package com.velsarix.android

import android.app.ActivityManager
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import app.velsarix.runtime.PushCallbackForwarder
import app.velsarix.runtime.SdkLogging
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import models.FrequencyCapWithOccurrenceLimit
import java.util.UUID

/** Small helpers shared by the SDK. */
object PNHelpers {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** Density-independent pixels to pixels on this device. */
    @JvmStatic
    fun dpToPx(dp: Int): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), Resources.getSystem().displayMetrics)

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun runOnMainThread(block: () -> Unit) = runOnMainThread(Runnable { block() })

    /** The bounds of the app's window. */
    @JvmStatic
    fun windowBounds(context: Context): Rect {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return windowManager.currentWindowMetrics.bounds
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getMetrics(metrics)
        return Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
    }

    /** A new random identifier (event ids, timer names). */
    @JvmStatic
    fun randomString(): String = UUID.randomUUID().toString()

    /** Asks Firebase Messaging for the push token; the callback gets the token or the error. */
    @JvmStatic
    fun fetchToken(callback: (String?, Throwable?) -> Unit) {
        try {
            val forwarder = PushCallbackForwarder(callback)
            @Suppress("UNCHECKED_CAST")
            FirebaseMessaging.getInstance().token.addOnCompleteListener(forwarder as com.google.android.gms.tasks.OnCompleteListener<String>).addOnFailureListener(forwarder)
        } catch (error: Exception) {
            callback(null, error)
        }
    }

    @JvmStatic
    fun onTokenSuccess(callback: (String?, Throwable?) -> Unit, task: Task<String>) {
        if (task.isSuccessful) callback(task.result, null)
    }

    @JvmStatic
    fun onTokenFailure(callback: (String?, Throwable?) -> Unit, error: Exception) {
        callback(null, error)
    }

    /** The device language as a BCP 47 tag, e.g. "en-US". */
    @JvmStatic
    fun currentLocale(context: Context): String {
        val locales = context.resources.configuration.locales
        return (if (locales.isEmpty) java.util.Locale.getDefault() else locales[0]).toLanguageTag()
    }

    @JvmStatic
    fun describeFrequencyCap(cap: FrequencyCapWithOccurrenceLimit): String =
        "${cap.occurrences} per ${cap.intervalSeconds} ${cap.displayMetric.name.lowercase()}"

    @JvmStatic
    fun getAndroidRelease(): String = Build.VERSION.RELEASE_OR_CODENAME

    @JvmStatic
    fun isAppInForeground(context: Context): Boolean {
        val info = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(info)
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
    }

    @JvmStatic
    fun isFirebaseAvailable(): Boolean =
        runCatching { Class.forName("com.google.firebase.messaging.FirebaseMessaging") }.isSuccess

    /** Saves the notification icon in the app's files and gives the file's path. */
    @JvmStatic
    fun saveIcon(context: Context, bitmap: android.graphics.Bitmap): String {
        val file = java.io.File(context.filesDir, "pn_notification_icon.png")
        file.outputStream().use { bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** A successful kotlin.Result holding value, boxed, for callers written in Java. */
    @JvmStatic
    fun successResult(value: Any?): Any = Result.success(value)

    /** Runs the block, logging instead of throwing what it throws. */
    @JvmStatic
    fun runSafely(block: () -> Unit) {
        try {
            block()
        } catch (error: Throwable) {
            SdkLogging.logger.error(error.toString())
        }
    }
}
