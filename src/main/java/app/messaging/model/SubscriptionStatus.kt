/*
 * Turns a stored authorization status and a dismissal flag into one subscription status.
 */
package app.messaging.model

/**
 * The subscription status derived from the authorization status.
 *
 */
enum class SubscriptionStatus {
    SUBSCRIBED,
    DISMISSED,
    DENIED,
    NOT_DETERMINED;

    companion object {
        fun fromAuthorizationStatus(
            authorizationStatus: Int?,
            isDismissed: Boolean,
        ): SubscriptionStatus {
            // Null means there is no status yet, and isDismissed chooses between DISMISSED and
            // NOT_DETERMINED. Otherwise 0 gives SUBSCRIBED and any other value, such as -1, gives
            // DENIED, and isDismissed is ignored.
            return if (authorizationStatus == null) {
                if (isDismissed) DISMISSED else NOT_DETERMINED
            } else if (authorizationStatus == 0) {
                SUBSCRIBED
            } else {
                DENIED
            }
        }
    }
}
