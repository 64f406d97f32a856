/*
 * Serves dashboard data for one activity from the remote summary endpoint and the local record and
 * activity tables. Record and activity flows come straight from the DAOs. Summaries try the
 * network first and fall back to counting local records.
 */
package cn.valviren.qiandaotong.feature.dashboard.data

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import cn.valviren.qiandaotong.feature.dashboard.DashboardSummary
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class DashboardRepository @Inject constructor(
    private val api: DashboardApi,
    private val recordDao: CheckinRecordDao,
    private val activityDao: CheckinActivityDao,
) {
    fun observeRecords(activityId: Long): Flow<List<CheckinRecordEntity>> =
        recordDao.observeByActivity(activityId)

    fun observeActivityOptions(): Flow<List<DashboardActivityOption>> =
        activityDao.observeAll().map { list -> list.map { DashboardActivityOption(it.id, it.title) } }

    suspend fun summary(activityId: Long): DashboardSummary {
        // Any result other than Success, or a Success carrying null data, drops through to the
        // local count.
        val result = safeApiCall { api.summary(activityId) }
        val data = (result as? ApiResult.Success)?.data
        if (data != null) return data
        // fallback to local computation
        return localSummary(activityId)
    }

    private suspend fun localSummary(activityId: Long): DashboardSummary {
        // first() takes a single snapshot of the records instead of collecting later updates.
        val records = recordDao.observeByActivity(activityId).first()
        val activity = activityDao.findById(activityId)
        // A record is late when its check-in time is after the start: with start 1000, a record at
        // 1200 counts. With no activity the bound is Long.MAX_VALUE, so no record counts.
        val late = records.count { it.checkinTime > (activity?.checkinStart ?: Long.MAX_VALUE) }
        // Any nonzero flag bit marks a record as risky.
        val risk = records.count { it.riskFlags != 0 }
        return DashboardSummary(
            checked = records.size,
            total = records.size,
            late = late,
            risk = risk,
            absent = 0,
        )
    }

    suspend fun activityTitle(activityId: Long): String = activityDao.findById(activityId)?.title ?: "签到活动"

    fun riskLabels(flags: Int): List<String> = RiskRuleEngine.describe(flags)
}
