/*
 * A mutable request builder: the url is set directly, method() sets the method and body together,
 * and gzip() marks the body for compression. Both setters return this for chaining.
 */
package requests

import body.ByteBody
import http.HttpMethod

/** Collects the parts of one HTTP request; transport.Request freezes them. */
class RequestBuilder {
    @JvmField
    var url: String? = null
    /**
     * The request stays a GET with no body until method() is called.
     */
    var httpMethod: HttpMethod = HttpMethod.GET
        private set
    var body: ByteBody? = null
        private set
    var gzipped = false
        private set

    fun method(method: HttpMethod, body: ByteBody?): RequestBuilder {
        this.httpMethod = method
        this.body = body
        return this
    }

    fun gzip(): RequestBuilder {
        gzipped = true
        return this
    }
}
