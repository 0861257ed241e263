/*
 * Turns a value of type T into a C_2 by passing contentType, the saver and the value to
 * serializer.d.
 */
package app.retrofit

import T7.C_2
import T7.x_2
import Y5.e_2
import m8.j_2

internal class RequestBodyConverter<T>(
    private val contentType: x_2, saver: L7.j_2<T>, private val serializer: e_2
) : j_2<T, C_2> {

    private val saver = saver

    override fun j(value: T) = serializer.d(contentType, saver, value)
}
