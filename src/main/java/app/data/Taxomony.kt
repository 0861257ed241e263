/*
 * Groups a primary section, a sections entry and tags, each decoded by its own named serializer
 * instead of the generated one.
 */
package app.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "sections" key fills an Obsessed value, and the "tags" key is read into one nullable String.
 */
@Serializable
@SerialName("com.ixmetor.app.data.Taxomony")
data class Taxomony(
    @SerialName("primary_section")
    @Serializable(with = SectionSerializer::class) val section: Section? = null,
    @SerialName("sections")
    @Serializable(with = ObsessedCoverageSerializer::class) val obsessed: Obsessed? = null,
    @SerialName("tags")
    @Serializable(with = TagNamesSerializer::class) val tagNames: String? = null
)
