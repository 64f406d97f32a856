/*
 * Backs a manual check-in desk form: one immutable state lives in a StateFlow, the activity picker
 * is filled from the DAO's observed activities, and each input handler replaces a single field.
 * submit validates a snapshot of that state, builds a reason string, calls the repository in
 * viewModelScope and keeps its outcome in state until consumeOutcome clears it.
 */
package cn.valviren.qiandaotong.feature.checkin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.feature.checkin.data.CheckinRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class CheckinDeskViewModel @Inject constructor(
    private val repository: CheckinRepository,
    private val activityDao: CheckinActivityDao,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CheckinDeskUiState())
    val uiState: StateFlow<CheckinDeskUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // On each DAO emission an existing selection is kept; only when none is chosen does it
            // default to the first activity, and it stays null if the list is empty.
            activityDao.observeAll()
                .map { it.map { a -> CheckinActivityOption(a.id, a.title) } }
                .collect { options ->
                    _uiState.update { current ->
                        current.copy(
                            activities = options,
                            selectedActivityId = current.selectedActivityId ?: options.firstOrNull()?.id,
                        )
                    }
                }
        }
    }

    fun onActivitySelected(id: Long) = _uiState.update { it.copy(selectedActivityId = id) }
    fun onIdentityChange(value: String) = _uiState.update { it.copy(identityId = value) }
    fun onReasonChange(reason: DeskReason) = _uiState.update { it.copy(reason = reason) }
    fun onReasonTextChange(value: String) = _uiState.update { it.copy(reasonText = value) }
    fun onMakeupChange(checked: Boolean) = _uiState.update { it.copy(makeup = checked) }

    fun submit() {
        val state = _uiState.value
        // Returns early while a previous request is still marked as submitting.
        if (state.submitting) return
        val activityId = state.selectedActivityId ?: run {
            _uiState.update { it.copy(error = "请先创建签到活动") }
            return
        }
        if (state.identityId.isBlank()) {
            _uiState.update { it.copy(error = "请输入参会人身份 ID") }
            return
        }
        // For OTHER the trimmed free text is required, e.g. "  late " becomes "其他: late"; any
        // other reason uses its label.
        val reason = if (state.reason == DeskReason.OTHER) {
            state.reasonText.trim().ifBlank {
                _uiState.update { it.copy(error = "请填写代签/补签原因") }
                return
            }.let { "其他: $it" }
        } else state.reason.label
        viewModelScope.launch {
            _uiState.update { it.copy(submitting = true, error = null) }
            // Makeup check-ins are backdated by 30 minutes.
            val time =
                if (state.makeup) System.currentTimeMillis() - 1_800_000L
                else System.currentTimeMillis()
            // The stored reason is prefixed by the mode, e.g. makeup with OTHER text "late" gives
            // "补签 - 其他: late".
            val outcome = repository.manualCheckin(
                activityId = activityId,
                identityId = state.identityId.trim(),
                checkinTime = time,
                reason = "${if (state.makeup) "补签" else "代签"} - $reason",
            )
            _uiState.update { it.copy(submitting = false, outcome = outcome) }
        }
    }

    /**
     * Sets outcome back to null; the next submit sets a new one.
     */
    fun consumeOutcome() = _uiState.update { it.copy(outcome = null) }
}
