package models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Trigger conditions: every group in "and" must match. */
@Serializable
data class Triggers(
    @SerialName("and") val and: List<OrTrigger>? = null,
)
