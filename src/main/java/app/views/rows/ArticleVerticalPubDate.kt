package app.views.rows

/**
 * vertical may be null, but pubDate must always be supplied.
 */
data class ArticleVerticalPubDate(
    val vertical: String?,
    val pubDate: J7.g_2
) : Row()
