package app.data

/**
 * Types of article content elements.
 */
enum class ElementType {

    TEXT,
    HEADER,
    LIST,
    IMAGE,
    EMBED,
    CUSTOM,
    FANCY_LINK,
    QUOTE,
    HTML,
    ;

    companion object {
        /**
         * Looks up by enum name, ignoring case, or by one of the API's type strings.
         */
        fun fromValue(value: String?): ElementType? {
            // Enum names match in any case, for example "image" or "IMAGE". The API strings below
            // must match exactly, and null yields null.
            ElementType.entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
                ?.let { return it }

            return when (value) {
                "story" -> FANCY_LINK
                "oembed_response" -> EMBED
                "raw_html" -> HTML
                "custom_embed" -> CUSTOM
                else -> null
            }
        }
    }
}
