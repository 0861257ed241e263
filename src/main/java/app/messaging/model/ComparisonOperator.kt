/*
 * Serializable set of comparison operators, from greater-than down to equality.
 */
package app.messaging.model

import kotlinx.serialization.Serializable

@Serializable
enum class ComparisonOperator {
    GT,
    GTE,
    LT,
    LTE,
    EQ,
}
