/*
 * Wraps a value lookup in a no-argument function, chosen by caseIndex. Indexes 0 to 3 read a
 * Double from a JSON object, using the string held in a Ref key. Any other index opens the named
 * asset through a Headlines context and decodes it to a bitmap.
 */
package app.message2

import android.graphics.BitmapFactory

import java.io.Serializable

import kotlin.jvm.internal.Ref

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

import models.Headlines

class ValueLoader(private val owner: Any, private val key: Serializable, private val caseIndex: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0, 1, 2, 3, -> { val foo = owner as JsonObject
                // A missing key gives null, which this non-null cast rejects with an exception.
                val element = foo[(key as Ref.ObjectRef<String>).element] as JsonElement
                Json.decodeFromJsonElement<Double?>(element)
            }
            else -> {
                // The asset stream goes straight to the decoder, and decodeStream returns null if
                // the data is not an image.
                BitmapFactory.decodeStream((owner as Headlines).context.assets.open(key as String))
            }
        }
    }
}
