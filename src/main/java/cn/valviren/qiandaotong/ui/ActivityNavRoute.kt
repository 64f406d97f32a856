package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController

import cn.valviren.qiandaotong.feature.activity.ActivityNavHost

@Composable
internal fun ActivityNavRoute(navController: NavHostController) {
    // For activityId 42 this navigates to "report/42"; the member callback likewise builds
    // "member/42".
    val onOpenReport = remember(navController) {
        { activityId: Long -> navController.navigate("report/$activityId") }
    }
    val onOpenMemberWithId = remember(navController) {
        { activityId: Long -> navController.navigate("member/$activityId") }
    }
    ActivityNavHost(
        onExport = onOpenReport,
        onManageMembers = onOpenMemberWithId,
    )
}
