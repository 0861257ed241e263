/*
 * Maps a Feed's type string to a feed category; any unlisted type, including "top-stories", falls
 * back to HOME.
 */
package app.navigation

enum class FeedType(val slug: String) {
    CHEAT("cheat"), HOME("top-stories"), LATEST("latest"), VERTICAL("vertical");

    companion object {

        fun fromFeed(feed: Feed): FeedType = when (feed.type) {
            "cheat" -> CHEAT
            "latest" -> LATEST
            "vertical" -> VERTICAL
            else -> HOME
        }
    }
}
