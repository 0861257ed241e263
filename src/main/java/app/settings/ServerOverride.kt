package app.settings

/**
 * The one setting that points every server the app and its SDKs name at another machine: when the
 * system property "ixmetor.server" holds a base URL (the stand-ins in stubs/server set it),
 * "https://host/path?q" is read as "<base>/host/path?q". Unset, as on a device, a URL stays as it is.
 */
object ServerOverride {
    const val PROPERTY = "ixmetor.server"

    @JvmStatic
    fun url(url: String): String {
        val base = System.getProperty(PROPERTY)?.trimEnd('/') ?: return url
        val rest = url.substringAfter("://", "")
        if (rest.isEmpty() || url.startsWith(base)) return url
        return "$base/$rest"
    }
}
