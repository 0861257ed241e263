package app.utils

import app.settings.AppConfig
import kotlinx.datetime.Clock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    @Test
    fun slugsSurviveTheArticleRoute() {
        // Screen.articleRoute encodes the unwrapped slug; ArticleRouteContent decodes and wraps it.
        val slug = "/news/2024/a b/"
        val segment = percentEncoded(slug.slashUnwrapped())
        assertFalse(segment.contains('/'))
        assertEquals(slug, slashWrapped(percentDecoded(segment)))
        assertEquals(slug, slug.slashWrapped())
        assertEquals("/news/x/", "https://www.news.example/news/x?utm=1".toCleanPath())
    }

    @Test
    fun intervalsReadTheUnitFromTheKeyAndJudgeAge() {
        AppConfig.durations = emptyMap() // defaults, as before any config is applied
        assertEquals(60L, ConfigInterval.longValue(ConfigInterval.BG_REFRESH_CHEAT))
        assertEquals(48.hours, ConfigInterval.TTL_FEED_ARTICLE.duration)
        val now = Clock.System.now()
        assertTrue((now - 10.minutes).isOlderThan(ConfigInterval.REFRESH_ARTICLE))
        assertTrue(isYoungerThan(now - 1.minutes, ConfigInterval.REFRESH_ARTICLE))
        assertFalse(Timestamp.DEFAULT.isYoungerThan(ConfigInterval.TTL_LINKED_ARTICLE))
        assertTrue(getDuration(ConfigInterval.TTL_LINKED_ARTICLE) < now - 167.hours)
    }
}
