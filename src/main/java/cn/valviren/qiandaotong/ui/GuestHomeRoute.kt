/*
 * Shows the guest home screen and turns each of its four actions into a navigation call to a
 * route.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.guest.ui.GuestHomeScreen

@Composable
internal fun GuestHomeRoute(navController: NavHostController) {
    val onGoActivity = remember(navController) { { navController.navigate(Routes.ACTIVITY) } }
    val onGoCheckin = remember(navController) { { navController.navigate(Routes.CHECKIN) } }
    // Team goes to Routes.ACTIVITY, the same destination as onGoActivity, so both actions land on
    // the activity tab.
    val onGoTeam = remember(navController) { { navController.navigate(Routes.ACTIVITY) } }
    // Pushes login on top of this screen, so LoginRoute's popBackStack comes back here.
    val onGoLogin = remember(navController) { { navController.navigate(Routes.LOGIN) } }
    GuestHomeScreen(
        onGoActivity = onGoActivity,
        onGoCheckin = onGoCheckin,
        onGoTeam = onGoTeam,
        onGoLogin = onGoLogin,
    )
}
