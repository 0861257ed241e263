package analytics

/** Where a custom event comes from; stored by name, sent as sourceName(). */
enum class AnalyticsSource {
    SOURCE_GA,
    SOURCE_MIXPANEL,
    SOURCE_FLURRY,
    SOURCE_LOCALYTICS,
    SOURCE_TAPLYTICS,
    SOURCE_AMPLITUDE,
    SOURCE_ADOBE,
    SOURCE_ST_MOBILE;

    fun sourceName(): String = name.removePrefix("SOURCE_").lowercase()
}
