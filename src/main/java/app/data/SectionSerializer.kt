/*
 * Replaces a primary-section JSON object with Section JSON holding its name and the first two
 * non-empty segments of its slash path as slug and subsection slug. A missing path or any decoding
 * failure, which is logged, gives a Section with null name and slug.
 */
package app.data

import app.utils.Logger
import app.utils.Logger.LogTag
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer
import kotlinx.serialization.json.decodeFromJsonElement

object SectionSerializer : JsonTransformingSerializer<Section>(Section.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Default empty section information
        val section = Section(
            name = null,
            slug = null
        )

        return try {
            val sectionResponse = JsonProvider.json.decodeFromJsonElement<PrimarySectionResponse>(element)
            // Example: path /news/world/ gives slug news and subsection world; path / gives an
            // empty list, so both stay null while the name is kept.
            val sections = sectionResponse.path?.split("/")?.filter { it.isNotEmpty() }
            if (sections != null) {
                val section = Section(
                    name = sectionResponse.name,
                    slug = sections.firstOrNull(),
                    subsectionSlug = sections.getOrNull(1)
                )
                Json.encodeToJsonElement(Section.serializer(), section)
            } else {
                Json.encodeToJsonElement(Section.serializer(), section)
            }
        } catch (e: Exception) {
            Logger.error(LogTag.SERIALIZATON, "DeserializeSectionToString failed. Error: ${e.localizedMessage}")
            Json.encodeToJsonElement(Section.serializer(), section)
        }
    }
}
