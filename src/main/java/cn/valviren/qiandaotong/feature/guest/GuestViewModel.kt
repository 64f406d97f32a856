/*
 * Serves fixed sample figures and check-in rows to the guest screen through a read-only state
 * flow. The class never changes the state after construction, so collectors always receive the
 * same snapshot. The constructor takes no dependencies.
 */
package cn.valviren.qiandaotong.feature.guest

import androidx.lifecycle.ViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class GuestViewModel @Inject constructor() : ViewModel() {

    /**
     * Figures are kept as strings to be shown as text, and each record's third argument is its
     * risk flag.
     */
    private val _uiState = MutableStateFlow(
        GuestUiState(
            stats = listOf(
                GuestDemoStat("今日签到", "86"),
                GuestDemoStat("迟到", "4"),
                GuestDemoStat("风险标记", "2"),
                GuestDemoStat("未到", "12")
            ),
            records = listOf(
                GuestDemoRecord("张同学", "08:52", false),
                GuestDemoRecord("李同学", "09:05", true),
                GuestDemoRecord("王客商", "09:12", false),
                GuestDemoRecord("赵学员", "09:26", true),
                GuestDemoRecord("陈领队", "09:31", false)
            )
        )
    )

    val uiState: StateFlow<GuestUiState> = _uiState.asStateFlow()
}
