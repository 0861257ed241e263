/*
 * Serializable in-app event types, each carrying the string value that fromValue matches against.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class InAppEventType(val value: String) {
    PAGE_LOAD_COMPLETED("pageLoadCompleted"),
    IAM_PRIMARY("primary"),
    IAM_SECONDARY("secondary"),
    IAM_CLOSE("close"),
    NONE("none");

    companion object {
        /**
         * Matching is exact and case-sensitive and only checks the page-load, primary and
         * secondary values. Null and every other string resolve to NONE.
         */
        fun fromValue(value: String?): InAppEventType {
            return when (value) {
                PAGE_LOAD_COMPLETED.value -> PAGE_LOAD_COMPLETED
                IAM_PRIMARY.value -> IAM_PRIMARY
                IAM_SECONDARY.value -> IAM_SECONDARY
                else -> NONE
            }
        }
    }
}
