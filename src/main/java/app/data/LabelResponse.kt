/*
 * Groups four optional label texts, three of them read from snake_case JSON keys via @SerialName;
 * any key absent from the JSON leaves its field null.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LabelResponse(
    val rubric: LabelTextResponse? = null,
    @SerialName("special_content_flag")
    val specialContentFlag: LabelTextResponse? = null,
    @SerialName("read_it_at_label")
    val readitAtLabel: LabelTextResponse? = null,
    @SerialName("read_it_at_url")
    val reatItAtUrl: LabelTextResponse? = null,
)
