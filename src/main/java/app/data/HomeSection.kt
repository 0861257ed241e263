package app.data

import kotlinx.serialization.Serializable

/**
 * One section of the home page, from the remote config "homeSectionsA" list: where its stories
 * come from (the collection [slug], or the web page [webStoriesSlug]), its header and its cells.
 * HomeCollectionRepo keys the stored collection by slug and version.
 */
@Serializable
data class HomeSection(
    val key: String = "",
    val slug: String = "",
    val version: Int = 0,
    val order: Int = 0,
    val count: Int = 0,
    val offset: Int = 0,
    val headerType: HomeSectionHeaderType = HomeSectionHeaderType.NONE,
    val collectionId: String = "",
    val title: String = "",
    val webStoriesSlug: String? = null,
    val name: String = "",
    val cells: List<ListCellType> = emptyList(),
    val assetNameLight: String = "",
    val assetNameDark: String = "",
) {
    /** AppConfig reads the header type under this name. */
    val type: HomeSectionHeaderType get() = headerType
}
