package app.settings

import android.content.Context
import android.content.Intent
import app.analytics.Analytics
import app.data.Story
import app.data.canonicalUrl
import app.data.socialHeadline
import app.navigation.Screen

/** Tracks the share, then offers the story's web address to the system share sheet. */
fun Story.shareButtonClick(context: Context, screen: Screen, position: Int? = null) {
    Analytics.trackShare(screen, this, position)
    val send = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, socialHeadline())
        .putExtra(Intent.EXTRA_TEXT, canonicalUrl())
    context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
