/*
 * Decodes a home collection from JSON and checks that its slugs object keeps only the plain
 * entries, dropping additional_properties, while the unknown top-level key is ignored.
 */
package app.data

import org.junit.Assert.assertEquals
import org.junit.Test

class HomeCollectionJsonTest {
    @Test
    fun slugsObjectDropsAdditionalProperties() {
        val json = """{"id":"home","slugs":{"a":"x","additional_properties":{"b":1}},"extra":true}"""
        val collection = JsonProvider.json.decodeFromString(HomeCollection.serializer(), json)
        assertEquals(HomeCollection("home", """{"a":"x"}"""), collection)
    }
}
