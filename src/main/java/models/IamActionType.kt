/*
 * Lists the action kinds an in-app message can carry, each tied to its wire string, and maps
 * incoming strings back to a constant.
 */
package models

import kotlinx.serialization.Serializable

@Serializable
enum class IamActionType(
    val code: String,
) {
    OPEN_URL("OPEN_URL"),
    CLOSE("CLOSE"),
    PROMPT_NOTIFICATIONS("PROMPT_NOTIFICATIONS"),
    NONE("NONE"),
    ;

    companion object {
        /**
         * Null and unrecognized strings fall back to NONE instead of throwing.
         */
        fun fromValue(value: String?) =
            when (value) {
                OPEN_URL.code -> OPEN_URL
                CLOSE.code -> CLOSE
                PROMPT_NOTIFICATIONS.code -> PROMPT_NOTIFICATIONS
                else -> NONE
            }
    }
}
