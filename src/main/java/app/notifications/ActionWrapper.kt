package app.notifications

import android.content.Intent

/** One action button of a notification category. */
class ActionWrapper(
    @JvmField val category: String,
    @JvmField val name: CharSequence,
    @JvmField val iconRes: Int,
    @JvmField val title: CharSequence,
    @JvmField val intent: Intent?,
    @JvmField val flags: Int,
)
