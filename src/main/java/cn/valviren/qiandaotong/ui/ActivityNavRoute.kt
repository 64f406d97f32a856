package cn.valviren.qiandaotong.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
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
    // Set by the 看板 tab's dashboard when it asks to edit its activity.
    val handle = remember(navController) { navController.getBackStackEntry(Routes.ACTIVITY).savedStateHandle }
    val editActivityId by handle.getStateFlow<Long?>(KEY_EDIT_ACTIVITY_ID, null).collectAsState()
    ActivityNavHost(
        onExport = onOpenReport,
        onManageMembers = onOpenMemberWithId,
        editActivityId = editActivityId,
        onEditOpened = { handle[KEY_EDIT_ACTIVITY_ID] = null },
    )
}

/** Key in the activity tab's SavedStateHandle: the id of the activity to open for editing. */
internal const val KEY_EDIT_ACTIVITY_ID = "edit_activity_id"
