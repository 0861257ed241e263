/*
 * Row wrapping the view model that RenderRow passes to ArticleFancyLinkRow.
 */
package app.views.rows

import com.ixmetor.app.viewmodels.ArticleFancyLinkViewModel

data class ArticleFancyLink(
    val viewModel: ArticleFancyLinkViewModel,
) : Row()
