package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One item of a story's taxonomy.sections: its id is a path such as "/obsessed/rating/5". */
@Serializable
data class PromptType(@SerialName("_id") val value: String? = null)
