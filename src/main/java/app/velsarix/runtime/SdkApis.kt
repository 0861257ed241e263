package app.velsarix.runtime

/** The push-notification API handed to in-app message bridges (SubscriptionStatusProvider). */
interface PushSdk

/** The user-profile API handed to in-app message bridges (CurrentSdkInfoProvider). */
interface UserProfileSdk

/** The e-commerce API handed to in-app message bridges. */
interface Ecomm
