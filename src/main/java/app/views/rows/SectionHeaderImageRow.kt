package app.views.rows

/**
 * Asset names for the section-header image.
 *
 * - [assetNameLight] — light-mode artwork.
 * - [assetNameDark] — dark-mode artwork.
 */
data class SectionHeaderImageRow(
    val assetNameLight: String,
    val assetNameDark: String,
): Row() {
    /**
     * Prints as SectionHeaderImage(...) rather than the default SectionHeaderImageRow(...) form.
     */
    override fun toString(): String =
        "SectionHeaderImage(assetNameLight=$assetNameLight, assetNameDark=$assetNameDark)"
}
