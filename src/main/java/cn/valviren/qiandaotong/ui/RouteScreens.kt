package cn.valviren.qiandaotong.ui

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import cn.valviren.qiandaotong.feature.dashboard.ui.DashboardPickerScreen
import cn.valviren.qiandaotong.feature.dashboard.ui.DashboardScreen
import cn.valviren.qiandaotong.feature.member.ui.MemberScreen
import cn.valviren.qiandaotong.feature.report.ui.ReportScreen
import cn.valviren.qiandaotong.feature.settings.ui.AboutAppScreen
import cn.valviren.qiandaotong.feature.settings.ui.SettingsScreen
import kotlinx.coroutines.CoroutineScope

// The destinations of QdtApp's NavHost, each leading to its screen.

@Composable
internal fun guestScreen(nav: NavHostController) = GuestHomeRoute(nav)

@Composable
internal fun loginScreen(viewModel: MainViewModel, nav: NavHostController) = LoginRoute(viewModel, nav)

@Composable
internal fun activityScreen(nav: NavHostController) = ActivityNavRoute(nav)

@Composable
internal fun checkinScreen(nav: NavHostController) = CheckinRoute(nav)

@Composable
internal fun deskScreen(nav: NavHostController) = CheckinDeskRoute(nav)

@Composable
internal fun dashboardPickerScreen(nav: NavHostController) =
    DashboardPickerScreen(onPick = { id -> nav.navigate("dashboard/$id") })

@Composable
internal fun dashboardScreen(nav: NavHostController, entry: NavBackStackEntry) {
    val activityId = entry.activityId()
    DashboardScreen(
        activityId = activityId,
        onExport = { nav.navigate("report/$activityId") },
        onEditActivity = {
            nav.navigate(Routes.ACTIVITY)
            nav.getBackStackEntry(Routes.ACTIVITY).savedStateHandle[KEY_EDIT_ACTIVITY_ID] = activityId
        },
        onManageMembers = { nav.navigate("member/$activityId") },
    )
}

@Composable
internal fun settingsScreen(scope: CoroutineScope, ctx: Context, nav: NavHostController) = SettingsScreen(
    scope = scope,
    ctx = ctx,
    onOpenAbout = { nav.navigate(Routes.ABOUT) },
    onOpenLogin = { nav.navigate(Routes.LOGIN) },
)

@Composable
internal fun aboutScreen(nav: NavHostController) = AboutAppScreen(
    onBack = { nav.popBackStack() },
    onNavigateToAgreement = { title, fileName ->
        nav.navigate("agreement?title=${Uri.encode(title)}&fileName=${Uri.encode(fileName)}")
    },
)

@Composable
internal fun agreementScreen(nav: NavHostController, entry: NavBackStackEntry) = AgreementViewerRoute(nav, entry)

@Composable
internal fun memberScreen(entry: NavBackStackEntry) = MemberScreen(activityId = entry.activityId())

@Composable
internal fun reportScreen(entry: NavBackStackEntry) = ReportScreen(activityId = entry.activityId())

private fun NavBackStackEntry.activityId(): Long = arguments?.getString("activityId")?.toLongOrNull() ?: 0L
