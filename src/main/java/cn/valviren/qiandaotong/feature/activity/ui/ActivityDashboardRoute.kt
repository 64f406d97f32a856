/*
 * Shows the dashboard for one activity and fills its id into the callbacks that take an id.
 */
package cn.valviren.qiandaotong.feature.activity.ui

import androidx.compose.runtime.Composable
import cn.valviren.qiandaotong.feature.dashboard.ui.DashboardScreen

@Composable
fun ActivityDashboardRoute(
    activityId: Long,
    onExport: (Long) -> Unit,
    onEditActivity: () -> Unit,
    onManageMembers: (Long) -> Unit
) {
    // onEditActivity passes through unchanged because it takes no argument.
    DashboardScreen(
        activityId = activityId,
        onExport = { onExport(activityId) },
        onEditActivity = onEditActivity,
        onManageMembers = { onManageMembers(activityId) }
    )
}
