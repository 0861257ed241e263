package app.views.rows

import com.ixmetor.app.viewmodels.HorizontalNavViewModel

/**
 * Row definition for the horizontal nav menu.
 */

data class HorizontalNav(val horizontalNavViewModel: HorizontalNavViewModel) : Row()
