/*
 * Shows the check-in desk screen, with back wired to popping the navigation back stack.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.checkin.ui.CheckinDeskScreen

@Composable
internal fun CheckinDeskRoute(navController: NavHostController) {
    // Remembered per controller so recompositions pass the same lambda.
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    CheckinDeskScreen(onBack = onBack)
}
