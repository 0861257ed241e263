/*
 * Caches one comma-joined slug list per home section in Room, keyed by the section's slug and
 * version, and reads a row back by that key on the IO dispatcher.
 */
package app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HomeCollectionRepo(private val homeCollectionDao: HomeCollectionDao) {

    /**
     * For slug news and version 2 the key is news_2, so bumping the version makes lookups miss the
     * older row.
     */
    private fun keyFor(template: HomeSection): String = "${template.slug}_${template.version}"

    suspend fun collectionFor(template: HomeSection): HomeCollection? {
        return withContext(Dispatchers.IO) {
            homeCollectionDao.getHomeCollection(keyFor(template))
        }
    }

    suspend fun clearAll() {
        homeCollectionDao.clearAll()
    }

    suspend fun saveCollection(slugs: List<String>, template: HomeSection) {
        val homeCollection = HomeCollection(
            id = keyFor(template),
            slugs = slugs.joinToString(separator = ",")  // String join list
        )
        homeCollectionDao.saveHomeCollection(homeCollection)
    }
}
