/*
 * Turns the repository's stream of activity drafts into display rows and forwards refresh and
 * delete requests to the repository on the view model's coroutine scope. Every emitted draft list
 * is mapped row by row and held as state, so the screen always reads the latest list.
 */
package cn.valviren.qiandaotong.feature.activity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class ActivityListViewModel @Inject constructor(
    private val repository: ActivityRepository
) : ViewModel() {

    /**
     * Collection starts with the first subscriber and stops five seconds after the last one
     * leaves, so a brief rotation keeps the upstream alive; until the first emission, collectors
     * see an empty list.
     */
    val items: StateFlow<List<ActivityListItem>> =
        repository.observeActivities()
            .map { drafts ->
                drafts.map { draft ->
                    ActivityListItem(
                        id = draft.id ?: 0L,
                        title = draft.title,
                        address = draft.address,
                        radiusM = draft.radiusM,
                        statusLabel = statusLabel(draft.status),
                        unsynced = !draft.synced
                    )
                }
            }
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    fun refresh() {
        viewModelScope.launch { repository.refreshList() }
    }

    fun delete(id: Long) {
        viewModelScope.launch { repository.delete(id) }
    }

    /**
     * Unknown status codes get the same label as STATUS_DRAFT.
     */
    private fun statusLabel(status: Int): String = when (status) {
        ActivityDraft.STATUS_DRAFT -> "草稿"
        ActivityDraft.STATUS_CONFIGURED -> "已配置"
        ActivityDraft.STATUS_ONGOING -> "进行中"
        ActivityDraft.STATUS_FINISHED -> "已结束"
        else -> "草稿"
    }
}
