/*
 * Turns an E_2 into a T by passing it with deserializationLoader to serializer.a.
 */
package app.retrofit

import L7.a_2
import T7.E_2
import Y5.e_2
import m8.j_2

internal class ResponseBodyConverter<T>(
    private val deserializationLoader: a_2<T>,
    private val serializer: e_2
) : j_2<E_2, T> {

    override fun j(value: E_2): T =
        serializer.a(deserializationLoader, value)
}
