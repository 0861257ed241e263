package store

/** Callbacks waiting for a response, listed under the response's name. */
class ResponseStore {
    @JvmField
    val map = HashMap<String, ArrayList<Any>>()
}
