package app.messaging.model

/**
 * A collection of typesafe reason codes to associate with certain method response.
 * */
public enum class ReasonCode(public val description: String) {
    /**
     * Public enum: renaming or removing a constant breaks callers. Each description is fixed
     * English text.
     */
    UDR("User deletion requested"),
    PERMISSIONS_DENIED("User denied notification permissions"),
    PERMISSIONS_DISMISSED("User dismissed notification permissions"),
    APP_CONFIG_LOAD_FAILURE("Unable to load application config"),
    GOOGLE_PLAY_SERVICES_MISSING("GooglePlayServices cannot be found"),
    FIREBASE_LIBRARY_MISSING("Firebase library cannot be found"),
}
