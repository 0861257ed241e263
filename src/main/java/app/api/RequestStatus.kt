/*
 * Three outcomes a request can report: success, error or throttled.
 */
package app.api

enum class RequestStatus {
    SUCCESS,
    ERROR,
    THROTTLED,
}
