package io.piano.android.composer

/** Stand-in for the Piano SDK (not served): only the endpoint choice that PianoEnvironment names. */
class Composer private constructor() {
    enum class Endpoint {
        SANDBOX,
        PRODUCTION,
    }
}
