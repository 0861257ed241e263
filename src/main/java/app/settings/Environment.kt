package app.settings

/** The servers the app talks to: production, or stage (chosen on the Easter egg screen, applied with the config). */
enum class Environment {
    PROD,
    STAGE;

    companion object {
        val current: Environment get() = if (AppConfig.sandbox) STAGE else PROD

        fun isDevelopment(): Boolean = current == STAGE
    }
}
