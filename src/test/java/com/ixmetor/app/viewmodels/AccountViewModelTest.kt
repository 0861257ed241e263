/*
 * Checks that AccountViewModel builds its menu rows from the loaded AppConfig, and that a second
 * model made from the first serves the submenu that setQuery picks.
 */
package com.ixmetor.app.viewmodels

import androidx.test.core.app.ApplicationProvider
import app.settings.AppConfig
import app.settings.Settings
import app.views.rows.AccountItem
import app.views.rows.AccountSection
import app.views.rows.AccountVersion
import app.views.rows.LoadingMoreRow
import app.views.rows.Row
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountViewModelTest {
    /**
     * Turns each row into a short string so a whole menu can be compared in one assert: section
     * titles get a leading #, items with a submenu a trailing >, and loading rows a leading !.
     */
    private fun List<Row>.shown() = map {
        when (it) {
            is AccountSection -> "# ${it.title}"
            is AccountItem -> it.title + if (it.subMenu != null) " >" else ""
            is AccountVersion -> it.version
            is LoadingMoreRow -> "! ${it.text}"
            else -> "$it"
        }
    }

    @Test
    fun menuFromConfigItsSubmenusAndTheVersionRow() = runBlocking {
        val settings = Settings(ApplicationProvider.getApplicationContext())
        // This must run before AccountViewModel(settings) is created, because the rows in the next
        // assert come from this config.
        AppConfig(settings).loadFromServer()
        val menu = AccountViewModel(settings)
        assertEquals(listOf("# Account", "Manage account", "Newsletters", "# Help", "Help", "About >", "Version 5.0.5 (2024102801)"), menu.items.shown())

        // The submenu model is built from the first model rather than from settings.
        val subMenu = AccountViewModel(menu)
        subMenu.setQuery("about")
        assertEquals(listOf("# About", "Privacy policy", "Terms of use"), subMenu.items.shown())
        // a link that names no submenu leaves only the error row
        subMenu.setQuery("https://www.news.example/newsletters/")
        assertEquals(1, subMenu.items.size)
        assertEquals(LoadingMoreRow::class, subMenu.items.single()::class)
    }
}
