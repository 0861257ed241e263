/*
 * android.resource URIs get a key from the current resources configuration appended, so a
 * configuration change gives a new key. Other URIs use their string form.
 */
package app.cache.key

import options.Options
import util.ConfigurationKeys
import android.content.ContentResolver
import android.net.Uri

class UriCacheKeyGenerator : CacheKeyGenerator<Uri> {
    override fun generateKey(data: Uri, options: Options): String {
        return if (data.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$data-${ConfigurationKeys.configurationKey(options.context.resources.configuration)}"
        } else {
            data.toString()
        }
    }
}
