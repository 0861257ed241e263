/*
 * Maps each category's name to the category, and adding one with an existing name replaces the
 * earlier entry.
 */
package app.notifications

import com.fentetec.mobile.sdk.NotificationCategory

/** The notification categories by name. */
class NotificationCategories : HashMap<String, NotificationCategory>() {
    fun add(category: NotificationCategory) {
        put(category.name, category)
    }
}
