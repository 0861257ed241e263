/*
 * The request verbs; their names are used as the method string.
 */
package http

enum class HttpMethod {
    GET,
    POST,
}
