package app.notifications

/** A failed SDK request: an HTTP status, -1 for a refused request, 200 for any other cause. */
class FentetecException(val code: Int, message: String?, cause: Throwable? = null) : Exception(message, cause) {
    constructor(code: Int, cause: Throwable) : this(code, cause.localizedMessage, cause)
}
