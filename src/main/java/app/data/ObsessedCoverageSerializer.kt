/*
 * Reduces a JSON list of prompt entries, each carrying a slash-separated value, to a single
 * Obsessed JSON object for the wrapped serializer. The list is used only when its first entry's
 * first non-empty segment is exactly obsessed; otherwise, or on any decoding error, which is
 * logged, all three fields are null. Entries are walked last to first, so values from earlier
 * entries overwrite later ones.
 */
package app.data

import app.utils.Logger
import app.utils.Logger.LogTag
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonTransformingSerializer

object ObsessedCoverageSerializer : JsonTransformingSerializer<Obsessed>(Obsessed.serializer()) {
    override fun transformDeserialize(element: JsonElement): JsonElement {
        // Default empty Obsessed object
        val obsessed = Obsessed(
            coverage = null,
            media = null,
            rating = null
        )

        return try {

            // Throws, into the catch below, when the element is not a list of PromptType.
            val coverageList = JsonProvider.json.decodeFromJsonElement(
                ListSerializer(PromptType.serializer()), element
            )

            val coverageFirst = coverageList.firstOrNull()
            val coveragePromptElements =
                coverageFirst?.value?.split("/")?.filter { it.isNotEmpty() }

            // An empty list or a null first value also lands here, since the first segment is then
            // null.
            if (coveragePromptElements?.firstOrNull() != "obsessed") {
                // Not an obsessed_coverage item, return default
                return Json.encodeToJsonElement(Obsessed.serializer(), obsessed)
            }


            var coveragePromptType: String? = null
            var coveragePromptCategory: String? = null
            var coveragePromptContent: String? = null

            // Process coverage items in reverse order
            coverageList.asReversed().forEach { coverageItem ->
                val coveragePromptElements =
                    coverageItem.value?.split("/")?.filter { it.isNotEmpty() }
                // Here the first segment only has to start with obsessed, so obsessedX also
                // matches.
                if (coveragePromptElements?.isNotEmpty() == true && coveragePromptElements[0].startsWith(
                        "obsessed"
                    )
                ) {
                    val promptType = coveragePromptElements.getOrNull(1)
                    val promptContent = coveragePromptElements.getOrNull(2)

                    if (promptType != null && promptContent != null) {
                        // Example: entries obsessed/rating/4 then obsessed/media/video are visited
                        // media first, then rating, ending with media video, rating 4 and type
                        // rating.
                        when (promptType.lowercase()) {
                            "rating" -> coveragePromptCategory = promptContent
                            "media" -> coveragePromptContent = promptContent
                            // Unknown prompt types are skipped entirely
                            else -> return@forEach
                        }
                    }
                    // Also reached when the type or content segment is missing, so a bare obsessed
                    // entry resets the type to null.
                    coveragePromptType = promptType
                }
            }

            Logger.info(LogTag.SERIALIZATON, "Deserialized Obsessed coverage: $coveragePromptType, rating: $coveragePromptCategory, media: $coveragePromptContent")
            val obsessed = Obsessed(coveragePromptType, coveragePromptContent, coveragePromptCategory)
            // Convert back to JsonElement
            Json.encodeToJsonElement(Obsessed.serializer(), obsessed)
        } catch (e: Exception) {
            Logger.error(
                LogTag.SERIALIZATON,
                "DeserializeSectionToString failed. Error: ${e.localizedMessage}"
            )
            // Return default empty Obsessed object on error
            Json.encodeToJsonElement(Obsessed.serializer(), obsessed)
        }
    }
}
