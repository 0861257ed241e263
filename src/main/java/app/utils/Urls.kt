package app.utils

import android.net.Uri
import app.settings.AppConfig

fun String.percentEncoded(): String = Uri.encode(this)

@JvmName("percentEncodedOf")
fun percentEncoded(value: String): String = value.percentEncoded()

fun percentDecoded(value: String): String = Uri.decode(value)

/** "a/b" and "/a/b/" both give "/a/b/" (the form of a story's slug). */
fun String.slashWrapped(): String = "/" + slashUnwrapped() + "/"

@JvmName("slashWrappedOf")
fun slashWrapped(value: String): String = value.slashWrapped()

fun String.slashUnwrapped(): String = trim('/')

/** The slug form ("/a/b/") of a URL's path; null when the URL has none. */
fun String.toCleanPath(): String? = Uri.parse(this).path?.takeIf { it.isNotEmpty() }?.slashWrapped()

/** The path of [uri] when it is a page of the web site (AppConfig.webBaseUrl's host), else null. */
fun getSitePath(uri: Uri?): String? =
    uri?.takeIf { it.host != null && it.host == Uri.parse(AppConfig.webBaseUrl).host }?.path

object IntentUtils {
    fun openUrl(context: android.content.Context, url: String) {
        context.startActivity(
            android.content.Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** [url] is a mailto: link. */
    fun sendEmail(context: android.content.Context, url: String) {
        context.startActivity(
            android.content.Intent(android.content.Intent.ACTION_SENDTO, Uri.parse(url))
                .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
