package app.cache.key

import options.Options

/**
 * A fun interface, so a lambda can serve as a generator.
 */
fun interface CacheKeyGenerator<T : Any> {

    /**
     * Compute a cache key for [data] and its [options].
     */
    fun generateKey(data: T, options: Options): String
}
