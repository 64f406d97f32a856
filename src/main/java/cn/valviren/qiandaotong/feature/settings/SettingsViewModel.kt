/*
 * Keeps settings screen state in one StateFlow that the audit-log observer, option picker, cleanup
 * and message handling all change through copy. Cleanup uses the selected retention option,
 * removes older check-in records and audit logs with one shared cutoff, logs the action to the
 * audit trail and posts a result message, which stays until consumeMessage clears it.
 */
package cn.valviren.qiandaotong.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.database.AuditRepository
import cn.valviren.qiandaotong.core.database.LocalDataWiper
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives settings, the audit-log view, and local-data cleanup.
 */
class SettingsViewModel @Inject constructor(
    private val audit: AuditRepository,
    private val recordDao: CheckinRecordDao,
    private val wiper: LocalDataWiper,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SettingsUiState())
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime; each emitted list replaces only logs, keeping the
            // option and message.
            audit.observeRecent().collect { logs ->
                _uiState.update { it.copy(logs = logs) }
            }
        }
    }

    fun onCleanupOptionChange(option: DataCleanupOption) {
        _uiState.update { it.copy(cleanupOption = option) }
    }

    /**
     * Deletes check-in records and audit logs older than the selected retention window.
     */
    fun cleanupNow() {
        viewModelScope.launch {
            val option = _uiState.value.cleanupOption
            val now = System.currentTimeMillis()
            val days = option.days
            var deleted = 0
            if (days != null) {
                // Example: DAYS_7 gives a cutoff 604,800,000 ms before now; the 24L keeps the
                // product in Long.
                val threshold = now - days * 24L * 60 * 60 * 1000
                deleted = recordDao.deleteOlderThan(threshold)
                deleted += audit.cleanup(threshold)
            }
            // Recorded for NEVER too, where no delete runs and deleted stays 0.
            audit.record(viewModelScope, AuditAction.DATA_CLEANUP, "option=${option.displayName} deleted=$deleted")
            _uiState.update {
                it.copy(
                    message = if (days == null) {
                        "已设为永不自动清理"
                    } else {
                        "已清理 $deleted 条早于 ${option.displayName} 的记录"
                    },
                )
            }
        }
    }

    /**
     * Wipes all local data.
     */
    fun logout() {
        viewModelScope.launch {
            wiper.wipeAll()
        }
    }

    /**
     * Clears the one-shot message so it is not shown again.
     */
    fun consumeMessage() {
        _uiState.update { it.copy(message = null) }
    }
}
