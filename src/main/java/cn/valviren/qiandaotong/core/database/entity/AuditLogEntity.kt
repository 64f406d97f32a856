/*
 * Describes one audit log entry; action is a plain string whose known values are listed in
 * AuditAction.
 */
package cn.valviren.qiandaotong.core.database.entity

data class AuditLogEntity(
    val id: Long = 0,
    val action: String,
    val detail: String? = null,
    val operatorId: String? = null,
    val createdAt: Long,
    val synced: Boolean = false,
)
