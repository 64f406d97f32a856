/*
 * Writes and reads audit log rows through AuditLogDao. Callers log actions without waiting, and
 * screens observe recent entries as a Flow. Cleanup either clears the whole table or removes rows
 * older than a cutoff. The companion maps action keys to labels for display.
 */
package cn.valviren.qiandaotong.core.database

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

@Singleton
class AuditRepository @Inject constructor(
    private val dao: AuditLogDao,
) {
    /** 记录入口：fire-and-forget，在传入的作用域中启动协程写入。 */
    fun record(
        scope: CoroutineScope,
        action: String,
        detail: String? = null,
        operatorId: String? = null,
    ) {
        // record returns before the row is written, and any insert failure surfaces in the
        // caller's scope. createdAt is read inside the coroutine, so it is the time the coroutine
        // runs, not the time of the call.
        scope.launch {
            dao.insert(
                AuditLogEntity(
                    action = action,
                    detail = detail,
                    operatorId = operatorId,
                    createdAt = System.currentTimeMillis(),
                )
            )
        }
    }

    /**
     * Passes the limit straight to the DAO, so by default the Flow carries at most 200 rows.
     */
    fun observeRecent(limit: Int = 200): Flow<List<AuditLogEntity>> = dao.observeRecent(limit)

    suspend fun clearAll() {
        dao.clearAll()
    }

    /**
     * Hands the cutoff timestamp to the DAO unchanged and returns the DAO's Int result.
     */
    suspend fun cleanup(cutoff: Long): Int = dao.deleteOlderThan(cutoff)

    companion object {
        /** 把动作键翻译为可读中文。 */
        fun actionLabel(action: String): String = when (action) {
            AuditAction.CHECKIN_SUBMIT -> "提交签到"
            AuditAction.MANUAL_CHECKIN -> "人工核验签到"
            AuditAction.MEMBER_ADD -> "添加成员"
            AuditAction.MEMBER_REMOVE -> "移除成员"
            AuditAction.CREATE_ACTIVITY -> "创建活动"
            AuditAction.UPDATE_ACTIVITY -> "更新活动"
            AuditAction.DELETE_ACTIVITY -> "删除活动"
            AuditAction.DATA_CLEANUP -> "数据清理"
            AuditAction.REPORT_EXPORT -> "导出报表"
            else -> action
        }
    }
}
