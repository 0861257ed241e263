package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a prompt in the Push Notification SDK.
 *
 * This class encapsulates the [promptId] and [typeName] of the prompt.
 * [promptId] is the identifier of the prompt.
 * [typeName] is the type linked to the prompt, if available. It's used to determine the type of the prompt.
 *
 * This is a serializable class that is compatible with the [kotlinx.serialization] library.
 *
 * @param promptId The identifier of the prompt.
 * @param typeName The type linked to the prompt, if available. It's used to determine the type of the prompt.
 */

@Serializable
@SerialName("com.velsarix.android.models.PNPrompt")
data class Prompt(
    @SerialName("id") val promptId: Int,
    @SerialName("type") val typeName: String? = null,
) {
    // Get the prompt type
    val promptType: PromptType
        get()
        = PromptType.fromString(typeName)

    /**
     * Labels use the serial field names id and type rather than the property names. A null type
     * prints as "null".
     */
    override fun toString(): String
    {
        return "PNPrompt(id=$promptId, type=$typeName)"
    }

    companion object {
        private const val TAG = "PNPrompt"
    }
}
