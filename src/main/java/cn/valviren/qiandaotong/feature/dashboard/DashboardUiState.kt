/*
 * Holds the dashboard summary, check-in records and activity options, and derives which records to
 * show from the risk-only toggle.
 */
package cn.valviren.qiandaotong.feature.dashboard

import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import cn.valviren.qiandaotong.feature.dashboard.data.DashboardActivityOption

data class DashboardUiState(
    val summary: DashboardSummary = DashboardSummary(),
    val records: List<CheckinRecordEntity> = emptyList(),
    val riskOnly: Boolean = false,
    val loading: Boolean = false,
    val activityTitle: String = "签到活动",
    val activities: List<DashboardActivityOption> = emptyList()
) {
    /**
     * Any nonzero riskFlags value counts as risky. The list is filtered again on each access
     * rather than cached.
     */
    val visibleRecords: List<CheckinRecordEntity>
        get() = if (riskOnly) records.filter { it.riskFlags != 0 } else records
}
