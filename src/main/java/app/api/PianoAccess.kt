package app.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * PianoAccess
 *
 * @param granted true or false, indicating whether access was granted
 * @param resource the resource this access applies to
 */
@Serializable
data class PianoAccess(

    /* true or false, indicating whether access was granted */
    @SerialName(value = "granted")
    val granted: Boolean? = null,

    /* The resource this access applies to */
    @SerialName(value = "resource")
    val resource: PianoResource? = null
) {

    /**
     * The empty companion lets other files add extension functions, such as factories, to
     * PianoAccess.
     */
    companion object;
}
