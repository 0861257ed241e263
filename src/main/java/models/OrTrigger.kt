package models

import app.messaging.model.ComparisonOperator
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrTrigger(
    @SerialName("or") val ors: List<Map<String, Map<ComparisonOperator, String>>>? = null
) {
    /**
     * Compares [value] numerically against the conditions stored under [key] in the first
     * OR group; true as soon as any condition holds.
     */
    fun matches(key: String, value: String): Boolean {
        // Later groups are ignored, so a first group without key yields no conditions and false.
        val filteredOr = ors?.map { map ->
            map.filter { it.key == key }.values
        }?.firstOrNull() ?: return false
        // A non-numeric value never matches.
        val val1 = value.toDoubleOrNull() ?: return false
        return filteredOr.any { it.any {
            // An unparsable threshold fails only its own condition.
            val val2 = it.value.toDoubleOrNull() ?: return@any false
            when (it.key) {
                ComparisonOperator.GT -> val1 > val2
                ComparisonOperator.GTE -> val1 >= val2
                ComparisonOperator.LT -> val1 < val2
                ComparisonOperator.LTE -> val1 <= val2
                // Parsed numbers are compared, so "1" equals "1.0".
                ComparisonOperator.EQ -> val1 == val2
            }
        } }
    }
}
