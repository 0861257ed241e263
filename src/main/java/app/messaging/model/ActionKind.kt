package app.messaging.model

/** A kind of action offered to the user. */
enum class ActionKind {
    /**
     * Unlike MessageAction, this enum has no serializer attached.
     */
    DEFAULT_ACTION,
    DISMISS_ACTION,
    CUSTOM_ACTION,
}
