package app.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RecircRepo(private val recircDao: RecircDao) {
  /**
   * Unlike slugs(), deleteAll and insertRecircs do not switch dispatcher; they run on the caller's
   * context.
   */
  suspend fun deleteAll() {
    recircDao.deleteAll()
  }

  suspend fun insertRecircs(recircs: List<Recirc>) {
    recircDao.insertRecircs(recircs)
  }

  // Slugs ordered by viewOrder, read off the main thread
  suspend fun slugs(): List<String?> = withContext(Dispatchers.IO) {
    recircDao.getSlugs()
  }
}
