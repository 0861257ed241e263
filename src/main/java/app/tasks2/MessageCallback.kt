package app.tasks2

/** Holds the message a banner shows, for its impression. */
class MessageCallback(@JvmField val message: Any?, val kind: Int)
