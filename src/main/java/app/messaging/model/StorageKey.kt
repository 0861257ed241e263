package app.messaging.model

/**
 * These keys are used to store & retrieve values from the application's storage.
 *
 * Make sure to check the values prior to implementing a new key.
 *
 */
enum class StorageKey(val key: String) {
    /**
     * Each string names a persisted entry. Changing one leaves values stored under the old string
     * unreachable, and two constants sharing a string would share one entry.
     */
    ANONYMOUS_ID("_pnAnonymousId"),
    APP_CONFIG("_pnAppConfig"),
    APP_ID("_pnAppId"),
    AUTHORIZATION_STATUS("_pnAuthorizationStatus"),
    BACKGROUND_ACTIVITY("_pnBackgroundActivity"),
    BADGE_COUNT("_pnAppBadgeCount"),
    DOMAIN_ID("_pnDomainId"),
    EXTERNAL_ID("_pnExternalId"),
    LOG_LEVEL("_pnLogLevel"),
    SUBSCRIBER_LOCALE("_pnSubscriberLocale"),
    IS_DISMISSED("_pnIsDismissed"),
    SUBSCRIBER_TZ("_pnSubscriberTZ"),
    TOKEN("_pnToken"),
    TRACKED_EVENT_QUEUE("_pnTrackedEventQueue"),
    UDR_STATUS("_pnUDR"),
    /**
     * These two keys lack the "_pn" prefix used above.
     */
    NOTIFICATION_ICON_RESOURCE("_notificationIconResource"),
    NOTIFICATION_ICON_PATH("_notificationIconPath"),
    SOFT_UNSUBSCRIBE_STATUS("_pnSoftUnsubscribe"),
    IAM_SUBSCRIBE("_pnIamSubscribe");
}
