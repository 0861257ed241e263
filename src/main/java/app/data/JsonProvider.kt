package app.data

import kotlinx.serialization.json.Json

/**
 * Shared by the decoders here so that fields the models don't declare never fail decoding.
 */
object JsonProvider {
    val json = Json {
        // Ignore unknown JSON keys.
        ignoreUnknownKeys = true
    }
}
