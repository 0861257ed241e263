package com.velsarix.android

/** The activity a tap on one of the SDK's notifications starts (see NotificationRedirectActivity). */
class PNNotificationOpenedReceiver : NotificationRedirectActivity()
