/*
 * Uses the file's path as its key and can append lastModified, so an edited file gets a new key,
 * e.g. "/a.png:1700".
 */
package app.cache.key

import options.Options
import java.io.File

class FileCacheKeyGenerator(
    private val addLastModifiedToFileCacheKey: Boolean,
) : CacheKeyGenerator<File> {
    override fun generateKey(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) "${data.path}:${data.lastModified()}" else data.path
    }
}
