package app.types

/** Whether a notification action opens the app (foreground) or runs its own intent in the background. */
enum class ActionState {
    ACTION_STATE_FOREGROUND,
    ACTION_STATE_BACKGROUND,
}
