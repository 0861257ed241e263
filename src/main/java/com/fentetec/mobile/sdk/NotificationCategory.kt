/*
 * Gathers notification actions under one category name; addAction returns the category, so calls
 * chain.
 */
package com.fentetec.mobile.sdk

import android.content.Intent
import app.notifications.ActionWrapper

/** A named set of notification actions ("st_cat_yes_no" ...). */
class NotificationCategory(val name: String) {
    private val actions = ArrayList<ActionWrapper>()

    fun addAction(iconRes: Int, title: String, intent: Intent?, flags: Int): NotificationCategory {
        // Each action carries the category name, and the title fills two of its arguments.
        actions.add(ActionWrapper(name, title, iconRes, title, intent, flags))
        return this
    }

    fun actions(): List<ActionWrapper> = actions
}
