/*
 * Builds the flat list of rows for the account menu from AppConfig.accountMenu. With no query,
 * every configured section is shown, followed by a version row. With a query, only the submenu of
 * the first row whose link equals the query is shown, with no version row. rebuildItems runs at
 * construction and again whenever setQuery changes the query, and each run replaces items with a
 * new list.
 */
package com.ixmetor.app.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.DefaultLifecycleObserver
import app.iap.AccountMenuSection
import app.settings.AppConfig
import app.settings.Settings
import app.settings.StringKey
import app.settings.StringResolver
import app.views.rows.AccountSection
import app.views.rows.AccountVersion
import app.views.rows.LoadingMoreRow
import app.views.rows.Row

class AccountViewModel(val settings: Settings) : ViewModel(), DefaultLifecycleObserver {
    /** A submenu's own model, on the same settings as the account tab's. */
    constructor(accountViewModel: AccountViewModel) : this(accountViewModel.settings)

    private var query: String? = null
    var items: List<Row> = arrayListOf()
        private set

    init { rebuildItems() }

    private fun rebuildItems() {
        val newList = arrayListOf<Row>()
        val (configSections, appendVersion) = buildSections()

        configSections.forEach { section ->
            val content = sectionItems(section)
            // A header is added only when its section has rows, so an empty section leaves no bare
            // header.
            if (content.isNotEmpty()) {
                section.header?.let { newList.add(AccountSection(it)) }
            }
            newList += content
        }

        if (appendVersion) {
            newList.add(AccountVersion("Version 5.0.5 (2024102801)"))
        }

        // An empty result, for example a query that matches no row's link, shows a single error
        // row instead of a blank list.
        if (newList.isEmpty()) {
            newList.add(LoadingMoreRow(StringResolver.resolve(StringKey.ERROR), false))
        }

        items = newList
    }

    private fun buildSections() : Pair<List<AccountMenuSection>, Boolean> {
        val navConfig = AppConfig.accountMenu

        if (query != null) {
            navConfig.forEach { section ->
                section.items?.forEach { row ->
                    if (row.link == query && row.subMenu != null) {
                        // This return leaves buildSections from inside the forEach lambdas, so the
                        // first matching row with a submenu wins.
                        return listOf(row.subMenu) to false
                    }
                }
            }

            return Pair(emptyList(), false)
        }

        return navConfig to true
    }

    /**
     * Copies the section's rows into a new list. A section whose items are null yields an empty
     * list.
     */
    private fun sectionItems(section: AccountMenuSection) : List<Row> {
        val items = arrayListOf<Row>()

        section.items?.let { rows ->
            rows.forEach { item ->
                items.add(item)
            }
        }

        return items
    }

    fun setQuery(value: String?) {
        // An unchanged query, including null to null, skips the rebuild.
        if (value == query) return
        query = value
        rebuildItems()
    }
}
