/*
 * Orders notification actions ascending by their numeric order value.
 */
package models

import java.util.Comparator

class ActionOrderComparator : Comparator<NotificationAction> {

    override fun compare(a: NotificationAction, b: NotificationAction): Int {
        return compareValues(a.order, b.order)
    }
}
