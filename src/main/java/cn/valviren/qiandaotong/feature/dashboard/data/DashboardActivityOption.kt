/*
 * Pairs an activity's id and title as one dashboard selection choice.
 */
package cn.valviren.qiandaotong.feature.dashboard.data

data class DashboardActivityOption(
    val id: Long,
    val title: String,
)
