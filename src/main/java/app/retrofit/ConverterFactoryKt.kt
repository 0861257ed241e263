/*
 * Wraps the n_2 receiver with e_2.a_2 and returns a SerializationConverterFactory for contentType.
 */
package app.retrofit

import L7.n_2
import T7.x_2
import Y5.e_2
import m8.i_2

fun n_2.asConverterFactory(contentType: x_2): i_2 {
    val serializer = e_2.a_2(this)
    return SerializationConverterFactory(contentType, serializer)
}
