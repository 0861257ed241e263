/*
 * Supplies converters in both directions. c builds a RequestBodyConverter and d builds a
 * ResponseBodyConverter, and both share the one serializer. Each resolves the reflective Type
 * through serializer.c and ignores the annotations and the T_2 argument.
 */
package app.retrofit

import T7.C_2
import T7.E_2
import T7.x_2
import Y5.e_2
import m8.T_2
import m8.i_2
import m8.j_2
import java.lang.annotation.Annotation
import java.lang.reflect.Type

internal class SerializationConverterFactory(private val contentType: x_2, private val serializer: e_2) :
    i_2() {

    override fun c(
        type: Type,
        parameterAnnotations: Array<Annotation>,
        methodAnnotations: Array<Annotation>,
        retrofit: T_2
    ): j_2<*, C_2> {
        // The same serializer.c lookup is used in d, where its result serves as the loader rather
        // than the saver.
        val serializerUnregisteredType = serializer.c<Any>(type)
        return RequestBodyConverter(contentType, serializerUnregisteredType, serializer)
    }

    override fun d(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: T_2
    ): j_2<E_2, *> {
        val serializationType = serializer.c<Any>(type)
        return ResponseBodyConverter(serializationType, serializer)
    }
}
