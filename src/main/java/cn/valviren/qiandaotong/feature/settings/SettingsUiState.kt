/*
 * Immutable settings screen state: recent audit logs, retention choice (default 30 days), and a
 * one-shot message.
 */
package cn.valviren.qiandaotong.feature.settings

import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity

data class SettingsUiState(
    val logs: List<AuditLogEntity> = emptyList(),
    val cleanupOption: DataCleanupOption = DataCleanupOption.DAYS_30,
    val message: String? = null,
)
