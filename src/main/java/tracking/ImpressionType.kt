/*
 * Enumerates impression kinds; the only one defined is the in-app view.
 */
package tracking

enum class ImpressionType {
    IMPRESSION_TYPE_IN_APP_VIEW,
}
