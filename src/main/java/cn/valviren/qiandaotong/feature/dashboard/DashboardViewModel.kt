/*
 * Holds the dashboard screen state in one StateFlow and feeds it from the repository. Activity
 * options stream in from construction on. start binds an activity id and replaces the records
 * collector and the summary poll. Each poll tick calls refresh, which sets loading, fetches the
 * summary for the current id and then clears loading. toggleRiskOnly changes only the state flags.
 */
package cn.valviren.qiandaotong.feature.dashboard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.feature.dashboard.data.DashboardRepository
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class DashboardViewModel @Inject constructor(
    private val repository: DashboardRepository
) : ViewModel() {
    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * refresh reads this field when its coroutine reaches the fetch, so it queries the id stored
     * by the latest start at that moment. The field stays 0 until start is first called.
     */
    private var activityId: Long = 0L

    // The records collector and the summary poll of the current start; a new start cancels both.
    private var recordsJob: Job? = null
    private var pollJob: Job? = null

    init {
        viewModelScope.launch {
            repository.observeActivityOptions().collect { options ->
                _uiState.update { current -> current.copy(activities = options) }
            }
        }
    }

    fun start(activityId: Long) {
        // Calling start(7) again after records for 7 have arrived does nothing. While the list is
        // still empty, the same id restarts both jobs.
        if (this.activityId == activityId && _uiState.value.records.isNotEmpty()) return
        this.activityId = activityId
        recordsJob?.cancel()
        recordsJob = viewModelScope.launch {
            // The title is fetched inside the update block, so a lost race fetches it again.
            _uiState.update { current -> current.copy(activityTitle = repository.activityTitle(activityId)) }
            repository.observeRecords(activityId).collect { records ->
                _uiState.update { current -> current.copy(records = records) }
            }
        }
        // Polls the summary until the next start or the end of the scope.
        pollJob?.cancel()
        pollJob = viewModelScope.launch {
            while (isActive) {
                // refresh launches its own coroutine, so cancelling pollJob stops further ticks
                // but not a summary fetch already under way.
                refresh()
                delay(POLL_INTERVAL_MS)
            }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // There are two separate updates, so loading stays true while the summary is fetched.
            // Any change made to the state between the two updates is kept, because each one
            // copies the current value.
            _uiState.update { current -> current.copy(loading = true) }
            val summary = repository.summary(activityId)
            _uiState.update { current ->
                current.copy(
                    loading = false,
                    summary = summary
                )
            }
        }
    }

    fun toggleRiskOnly() {
        _uiState.update { current -> current.copy(riskOnly = !current.riskOnly, loading = false) }
    }

    companion object {
        const val POLL_INTERVAL_MS = 5_000L
    }
}
