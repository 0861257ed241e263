/*
 * Describes a configured content feed and looks feeds up by slug in AppConfig.feeds, falling back
 * to the built-in latest feed. Equality and hashing use all four fields, including the private
 * order, so two feeds that differ only in order are not equal.
 */
package app.navigation

import app.settings.AppConfig
import kotlinx.serialization.Serializable

@Serializable
class Feed constructor(
    private val order: Int,
    val type: String,
    val slug: String,
    val name: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Feed) return false

        if (order != other.order) return false
        if (type != other.type) return false
        if (slug != other.slug) return false
        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        var result = order
        result = 31 * result + type.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "Feed(order=$order, type=$type, slug=$slug, name=$name)"
    }

    companion object {
        val latest = Feed(2, "latest", "latest", "Latest")

        /**
         * runCatching turns any failure into the latest feed, including the NoSuchElementException
         * that first throws when nothing matches; for example, findBySlug("missing") returns
         * latest.
         */
        fun findBySlug(slug: String): Feed {
            return runCatching {
                AppConfig.feeds.first { (it.slug == slug) }
            }.getOrDefault(latest)
        }

        @Suppress("unused")
        fun isLatest(feed: Feed?): Boolean = feed?.slug == "latest"
    }

}
