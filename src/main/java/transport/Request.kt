/*
 * Copies a RequestBuilder's URL, method, optional body and gzip flag into read-only fields.
 */
package transport

import body.ByteBody
import http.HttpMethod
import requests.RequestBuilder

class Request(builder: RequestBuilder) {
    /**
     * Construction throws IllegalArgumentException when the builder has no URL.
     */
    val url: String = requireNotNull(builder.url) { "Request URL is not set" }
    val method: HttpMethod = builder.httpMethod
    val body: ByteBody? = builder.body
    val gzip: Boolean = builder.gzipped
}
