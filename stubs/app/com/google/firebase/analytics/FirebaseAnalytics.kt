package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log
import com.google.firebase.Firebase

/**
 * Stand-in for Firebase Analytics: the served firebase-analytics starts under Robolectric, but its
 * measurement service binds to nothing here, so it records no event. This one keeps each logged
 * event (name and parameters) in [events], in order, while collection is enabled, and logs it under
 * the tag "FA".
 */
class FirebaseAnalytics private constructor() {
    class Event {
        companion object {
            const val SCREEN_VIEW = "screen_view"
        }
    }

    private var collectionEnabled = true
    val events = mutableListOf<Pair<String, Bundle>>()

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun logEvent(name: String, params: Bundle?) {
        if (!collectionEnabled) return
        val bundle = Bundle(params ?: Bundle())
        synchronized(events) { events.add(name to bundle) }
        Log.v("FA", "Logging event: $name, $bundle")
    }

    companion object {
        internal val instance = FirebaseAnalytics()
    }
}

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.instance
