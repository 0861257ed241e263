package request

/** A permission request in flight: its permission, whether a rationale showed before, and when it began. */
data class PermissionRequest(
    val permission: String,
    val startRationale: Boolean,
    val startTime: Long = System.currentTimeMillis(),
)
