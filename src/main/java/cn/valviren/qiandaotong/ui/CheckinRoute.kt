/*
 * Shows the check-in screen and navigates to Routes.DESK when it asks to open the desk.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.checkin.ui.CheckinScreen

@Composable
internal fun CheckinRoute(navController: NavHostController) {
    // Keyed on navController, so the callback is rebuilt only when the controller changes.
    val onNavigateDesk = remember(navController) { { navController.navigate(Routes.DESK) } }
    CheckinScreen(onOpenDesk = onNavigateDesk)
}
