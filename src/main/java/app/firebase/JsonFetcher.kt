/*
 * Callback contract: request takes header options and reports a JSONObject or error message to
 * suspending handlers.
 */
package app.firebase

import org.json.JSONObject

interface JsonFetcher {
    suspend fun request(headerOptions: Map<String, String>,
                        onSuccess: suspend (JSONObject) -> Unit,
                        onFailure: suspend (String) -> Unit)
}
