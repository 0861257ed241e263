package models

import app.messaging.model.TriggerType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When the payload has no type, the conditions act as a session-start trigger.
 */
@Serializable
@SerialName("com.velsarix.android.models.PNAppMessageConditions")
data class PNAppMessageConditions(
    val type: TriggerType = TriggerType.SESSION_START,
    @SerialName("time_in_app")
    val timeInApp: RelativeDate? = null,
    val triggers: Triggers? = null
) {
    /**
     * Returns an empty set whenever any level along this path is null or empty.
     */
    fun triggerKeys(): Set<String> {
        // Only the keys of the first entry of the first trigger group are
        // considered; the rest of the tree is not walked.
        return triggers?.`and`?.firstOrNull()?.ors?.firstOrNull()?.keys?.toSet() ?: setOf()
    }
    
    /**
     * For CUSTOM conditions, the key must appear in triggerKeys and every and-group must match;
     * null triggers yield false.
     */
    fun allowsEvent(key: String, value: String): Boolean {
        // fast path for simple, non-custom triggers
        if (this.type !== TriggerType.CUSTOM) {
            return true
        }
        
        // another fast path if the event isn't even in the trigger keys
        if (!this.triggerKeys().contains(key)) {
            return false
        }
        
        // long path of checking if the match actually matches the conditions
        val allows = this.triggers?.`and`?.all { it.matches(key, value) }
        
        // if we can't evaluate to a result, mark this as false
        return allows ?: false
    }
}
