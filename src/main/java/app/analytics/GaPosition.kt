package app.analytics

/** Where a tapped story stood: its one-based position and, on Home, the section (container) it was in. */
data class GaPosition(val position: Int, val container: String? = null)
