/*
 * Serializable pair of optional caps for prompts and app messages; a missing key decodes to null.
 */
package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PNAppFrequencyCaps(
    var prompts: FrequencyCapWithOccurrenceLimit? = null,
    @SerialName("app_messages") var appMessages: FrequencyCapWithOccurrenceLimit? = null
)
