package http

import transport.Request

interface HttpClient {
    /**
     * Sends the request off the caller's thread. A 2xx answer goes to onSuccess with the response
     * text, the status code and the status message; anything else goes to onError.
     */
    fun send(request: Request, onSuccess: (String, Int, String) -> Unit, onError: (Throwable) -> Unit)
}
