/*
 * Pairs an author's nullable name with properties read from the "additional_properties" key.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither property has a default value, unlike the other classes here.
 */
@Serializable
@SerialName("com.ixmetor.app.data.AuthorResponse")
data class AuthorResponse(
    val name: String?,
    @SerialName("additional_properties") val addProps: AuthorAdPropResponse
)
