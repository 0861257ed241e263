package app.utils

/** Refresh requests stored per section (Settings.refreshFlags) as bits of an Int. */
enum class RefreshFlag(val bit: Int) {
    REFRESH_BILLING(1),
}

object RefreshFlags {
    fun contains(flags: Int, flag: RefreshFlag): Boolean = flags and flag.bit != 0
}
