/*
 * Lists the serializable event types and sorts each one by three computed flags. Two of the flags
 * check membership in a fixed list. The third, isGeneralEvent, uses a when with an else branch, so
 * any constant added later counts as general unless it is also added to that when.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class EventType {
    ERROR,
    PROFILE,
    PROFILE_APPEND,
    PROFILE_REMOVE,
    EXTERNAL_ID,
    USER_DELETION_REQUEST,
    VIEW_PAGE,
    VIEW_SCREEN,
    ADD_TO_CART,
    UPDATE_CART,
    PURCHASE,
    PROMPT_SHOWN,
    PROMPT_ACCEPTED,
    PROMPT_DISMISSED,
    PROMPT_NOT_SHOWN,
    IAM_IMPRESSION,
    IAM_CLICK,
    IAM_SUBSCRIBE,
    IAM_CLOSE,
    IAM_NOT_SHOWN,
    PERMISSION_SHOWN,
    PERMISSION_ACCEPTED,
    PERMISSION_DISMISSED,
    PERMISSION_DENIED,
    PERMISSION_CHANGED,
    TOKEN_RECEIVED,
    TOKEN_REFRESHED,
    UNSUBSCRIBED,
    MANUAL_UNSUBSCRIBED,
    SOFT_UNSUBSCRIBE,
    SOFT_RESUBSCRIBE,
    NOTIFICATION_IMPRESSION,
    NOTIFICATION_CLICK,
    NOTIFICATION_CLOSE,
    SESSION_START,
    SESSION_HEARTBEAT;

    /**
     * True only for IAM_IMPRESSION, IAM_CLICK, IAM_SUBSCRIBE, IAM_CLOSE and the two soft
     * subscription events. IAM_NOT_SHOWN gives false. The list is rebuilt on every read.
     */
    val isInAppOrSoftEvent: Boolean
        get() {
            return listOf(
                IAM_IMPRESSION,
                IAM_CLICK,
                IAM_SUBSCRIBE,
                IAM_CLOSE,
                SOFT_UNSUBSCRIBE,
                SOFT_RESUBSCRIBE,
            ).contains(this)
        }

    /**
     * For example, VIEW_PAGE falls to else and gives true, and PROMPT_SHOWN gives false.
     * SOFT_UNSUBSCRIBE is general and is also an in-app-or-soft event.
     */
    val isGeneralEvent: Boolean
        get() {
            return when (this) {
                ERROR,
                PROMPT_SHOWN,
                PROMPT_ACCEPTED,
                PROMPT_DISMISSED,
                PROMPT_NOT_SHOWN,
                PERMISSION_SHOWN,
                PERMISSION_ACCEPTED,
                PERMISSION_DISMISSED,
                PERMISSION_DENIED,
                IAM_IMPRESSION,
                IAM_CLICK,
                IAM_CLOSE,
                IAM_NOT_SHOWN,
                IAM_SUBSCRIBE,
                TOKEN_RECEIVED -> false
                else -> true
            }
        }

    /**
     * For example, IAM_CLICK and SESSION_HEARTBEAT are required, while IAM_NOT_SHOWN and VIEW_PAGE
     * are not.
     */
    val isRequiredEvent: Boolean
        get() {
            return listOf(
                ERROR,
                TOKEN_RECEIVED,
                NOTIFICATION_IMPRESSION,
                NOTIFICATION_CLICK,
                NOTIFICATION_CLOSE,
                USER_DELETION_REQUEST,
                MANUAL_UNSUBSCRIBED,
                IAM_IMPRESSION,
                IAM_CLICK,
                IAM_SUBSCRIBE,
                IAM_CLOSE,
                SESSION_START,
                SESSION_HEARTBEAT,
                SOFT_RESUBSCRIBE,
                SOFT_UNSUBSCRIBE,
            ).contains(this)
        }
}
