package body

/** A request body of raw bytes. */
class ByteBody(val bytes: ByteArray)
