/*
 * Holds the report screen's state and runs two export paths: writing a CSV of the selected fields
 * to app storage, or asking the server for an export task and polling its status. start must be
 * called first, since both exports read the activity id it stores. Every change goes through
 * _uiState as a copied ReportUiState, so observers of uiState see each step.
 */
package cn.valviren.qiandaotong.feature.report

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.database.AuditRepository
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.feature.report.data.ReportRepository
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportViewModel @Inject constructor(
    private val repository: ReportRepository,
    private val audit: AuditRepository,
    private val appScope: CoroutineScope,
) : ViewModel() {
    /**
     * Stays 0 until start is called, and both export paths send or use whatever value it holds.
     */
    private var activityId: Long = 0L
    private val _uiState = MutableStateFlow(ReportUiState())
    val uiState: StateFlow<ReportUiState> = _uiState.asStateFlow()

    fun start(activityId: Long) {
        this.activityId = activityId
    }

    fun toggleField(field: ReportField) {
        _uiState.update { state ->
            val next = state.selectedFields.toMutableSet()
            // remove returns false when the field is absent, so one call flips membership: a
            // selected field is dropped and an unselected one is added.
            if (!next.remove(field)) next.add(field)
            state.copy(selectedFields = next)
        }
    }

    fun exportLocal(context: Context) {
        // Only the local export rejects an empty selection; exportServer sends the selected set as
        // it is, even when empty.
        if (_uiState.value.selectedFields.isEmpty()) {
            _uiState.update { it.copy(error = "至少选择一个字段") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(exporting = true) }
            val rows = repository.localRows(activityId)
            val csv = CsvExporter.toCsv(rows, _uiState.value.selectedFields.toList())
            val dir = File(context.getExternalFilesDir(null), "reports").apply { mkdirs() }
            // The name depends only on the activity id, so exporting the same activity again
            // overwrites the earlier file.
            val file = File(dir, "签到报表_$activityId.csv")
            file.writeText(csv)
            // The audit entry records the activity id and how many rows were written.
            audit.record(appScope, AuditAction.REPORT_EXPORT, "activity=$activityId rows=${rows.size}")
            // localPath stays set until consumeLocalPath clears it.
            _uiState.update { it.copy(exporting = false, localPath = file.absolutePath) }
        }
    }

    fun exportServer() {
        viewModelScope.launch {
            _uiState.update { it.copy(exporting = true) }
            when (val result = repository.createExportTask(activityId, _uiState.value.selectedFields.toList(), true)) {
                is ApiResult.Success -> {
                    // A null task id becomes an empty string, and that string is still polled.
                    val taskId = result.data.orEmpty()
                    _uiState.update { it.copy(serverTaskId = taskId, serverStatus = "PENDING") }
                    pollTask(taskId)
                    // A failed poll or the last of the 20 polls ends the export too.
                    _uiState.update { it.copy(exporting = false) }
                }
                else -> _uiState.update { it.copy(exporting = false, error = "任务创建失败，请用本地导出") }
            }
        }
    }

    // Polls the task status once per second, at most 20 times, until it is DONE or FAILED.
    private suspend fun pollTask(taskId: String) {
        // With a one-second delay before each request, the loop waits at least 20 seconds before
        // it times out.
        repeat(20) {
            delay(1000)
            when (val result = repository.taskStatus(taskId)) {
                is ApiResult.Success -> {
                    val task = result.data
                    // exporting stays true only while the task is RUNNING or PENDING; DONE, FAILED,
                    // another status or a null task clears it.
                    _uiState.update { it.copy(exporting = task?.status == "RUNNING" || task?.status == "PENDING", serverStatus = task?.status, downloadUrl = task?.downloadUrl) }
                    if (task?.status == "DONE" || task?.status == "FAILED") return
                }
                else -> {
                    _uiState.update { it.copy(error = "任务状态查询失败，请用本地导出") }
                    return
                }
            }
        }
        // Reached only when all 20 polls succeed without reaching DONE or FAILED.
        _uiState.update { it.copy(error = "导出任务超时，请用本地导出") }
    }

    /**
     * Clearing the path lets the UI act on a finished local export only once.
     */
    fun consumeLocalPath() {
        _uiState.update { it.copy(localPath = null) }
    }
}
