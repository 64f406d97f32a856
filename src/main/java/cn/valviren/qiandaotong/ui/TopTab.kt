/*
 * Lists the four navigation tabs, each pairing a route constant from Routes with its label and a
 * filled Material icon.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * 导航 Tab 定义：活动 / 签到 / 看板 / 我的。
 */
internal enum class TopTab(
    val route: String,
    val label: String,
    val icon: ImageVector,
) {
    ACTIVITY(Routes.ACTIVITY, "活动", Icons.Filled.DateRange),
    CHECKIN(Routes.CHECKIN, "签到", Icons.Filled.CheckCircle),
    /**
     * Uses the picker route rather than DASHBOARD, because DASHBOARD needs an activityId argument.
     */
    DASHBOARD(Routes.DASHBOARD_PICKER, "看板", Icons.Filled.Home),
    MINE(Routes.SETTINGS, "我的", Icons.Filled.Person),
}
