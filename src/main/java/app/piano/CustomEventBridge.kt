package app.piano

import android.webkit.JavascriptInterface

/** Receives the Piano templates' custom events ("PianoAndroid.customEvent" in the page). */
abstract class CustomEventBridge {
    @JavascriptInterface
    abstract fun customEvent(eventData: String)
}
