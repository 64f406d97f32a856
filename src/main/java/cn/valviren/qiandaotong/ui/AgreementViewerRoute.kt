/*
 * Reads the title and fileName arguments from the back-stack entry and shows
 * AgreementViewerScreen, whose back action pops this destination.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.settings.ui.AgreementViewerScreen

@Composable
internal fun AgreementViewerRoute(navController: NavHostController, entry: NavBackStackEntry) {
    // A missing arguments bundle or missing key gives an empty string, not null.
    val title = entry.arguments?.getString("title").orEmpty()
    val fileName = entry.arguments?.getString("fileName").orEmpty()
    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
    AgreementViewerScreen(
        title = title,
        fileName = fileName,
        onBack = onBack,
    )
}
