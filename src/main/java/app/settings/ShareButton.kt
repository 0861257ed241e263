package app.settings

import android.content.Context
import android.content.Intent
import app.analytics.Analytics
import app.data.Story
import app.data.canonicalUrl
import app.data.longHeadline
import app.navigation.Screen

/** The share buttons of the article footer and the cheat card: the story's web address through the system's share sheet. */
fun Story.shareButtonClick(context: Context, screen: Screen, position: Int? = null) {
    Analytics.trackShare(screen, this, position)
    val intent = Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, longHeadline())
        .putExtra(Intent.EXTRA_TEXT, canonicalUrl())
    context.startActivity(Intent.createChooser(intent, null))
}
