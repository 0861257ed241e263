package components

/** What a swipe-to-dismiss gesture dismisses. */
class ResponseStore(@JvmField val holder: Any, val kind: Int)
