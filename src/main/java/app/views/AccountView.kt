package app.views

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import app.navigation.Screen
import app.views.rows.RenderRow
import com.ixmetor.app.viewmodels.AccountViewModel

/** The account menu (or one of its submenus): the view model's rows, drawn by RenderRow. */
@Composable
fun AccountView(viewModel: AccountViewModel, navController: NavHostController) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        items(viewModel.items) { row -> RenderRow(row, Screen.ACCOUNT, navController) }
    }
}
