/*
 * Lets app-wide UI start the repository's pending-draft sync without awaiting it.
 */
package cn.valviren.qiandaotong.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * APP 级别的 ViewModel。
 * 负责全局性的业务动作：
 *  - 同步待补报的签到草稿。
 */
class MainViewModel @Inject constructor(
    private val activityRepository: ActivityRepository,
) : ViewModel() {

    fun syncPendingDrafts() {
        // Runs in viewModelScope, so the sync is cancelled if this ViewModel is cleared; the call
        // returns immediately.
        viewModelScope.launch {
            activityRepository.syncPendingDrafts()
        }
    }

}
