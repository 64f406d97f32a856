/*
 * Shows the login screen. On completion it asks MainViewModel to sync pending drafts and then pops
 * back, while plain back only pops.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.auth.ui.LoginScreen

@Composable
internal fun LoginRoute(mainViewModel: MainViewModel, navController: NavHostController) {
    // Keyed on both mainViewModel and navController, because the callback uses each of them.
    val onDone: () -> Unit = remember(mainViewModel, navController) {
        {
            // 同步待同步的草稿后返回上一页
            mainViewModel.syncPendingDrafts()
            // Pops right after the sync call returns.
            navController.popBackStack()
        }
    }
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    LoginScreen(onDone = onDone, onBack = onBack)
}
