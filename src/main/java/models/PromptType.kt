package models

/** What a prompt asks for. */
enum class PromptType {
    NOTIFICATION,
    UNKNOWN;

    companion object {
        fun fromString(value: String?): PromptType =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: UNKNOWN
    }
}
