/*
 * Clears all local tables in sequence, one DAO call per table.
 */
package cn.valviren.qiandaotong.core.database

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao

import javax.inject.Inject
import javax.inject.Singleton

/**
 * 本地数据清空：依次清除签到记录、活动与审计日志。
 */
@Singleton
class LocalDataWiper @Inject constructor(
    private val activityDao: CheckinActivityDao,
    private val recordDao: CheckinRecordDao,
    private val auditDao: AuditLogDao,
) {
    suspend fun wipeAll() {
        // The calls run one after another without a transaction, so if a later clear throws, the
        // tables before it are already empty.
        recordDao.clearAll()
        activityDao.clearAll()
        auditDao.clearAll()
    }
}
