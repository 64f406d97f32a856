/*
 * Builds report rows from local check-in data and wraps the remote export calls. localRows reads
 * the activity's start time, then one snapshot of its records. createExportTask sends the request
 * and reduces the reply to a task id, which taskStatus takes to fetch the task.
 */
package cn.valviren.qiandaotong.feature.report.data

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import cn.valviren.qiandaotong.feature.report.ReportField
import cn.valviren.qiandaotong.feature.report.ReportRow
import kotlinx.coroutines.flow.first
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ReportRepository @Inject constructor(
    private val api: ReportApi,
    private val recordDao: CheckinRecordDao,
    private val activityDao: CheckinActivityDao,
) {

    /** 本地报告行数据（活动不存在时不判定迟到） */
    suspend fun localRows(activityId: Long): List<ReportRow> {
        val activity = activityDao.findById(activityId)
        // With no activity, start is Long.MAX_VALUE, so no time can exceed it and no row is late;
        // with start 1000, time 1000 is on time and 1001 late.
        val start = activity?.checkinStart ?: Long.MAX_VALUE
        // first() takes only the current list and ignores later emissions.
        return recordDao.observeByActivity(activityId).first().map { record ->
            ReportRow(
                identityId = record.identityId,
                checkinTime = record.checkinTime,
                late = record.checkinTime > start,
                riskFlags = record.riskFlags,
                photoUrl = record.photoUrl,
            )
        }
    }

    suspend fun createExportTask(
        activityId: Long,
        fields: List<ReportField>,
        maskPhone: Boolean,
    ): ApiResult<String> =
        when (val result = safeApiCall {
            api.export(ReportExportRequest(activityId, fields.map { it.key }, maskPhone))
        }) {
            is ApiResult.Success -> ApiResult.Success(result.data?.taskId ?: "")
            is ApiResult.BusinessError -> result
            is ApiResult.HttpError -> result
            is ApiResult.NetworkError -> result
        }

    suspend fun taskStatus(taskId: String) = safeApiCall { api.task(taskId) }
}
