/*
 * Immutable snapshot of the check-in desk form and its submission result.
 */
package cn.valviren.qiandaotong.feature.checkin

import cn.valviren.qiandaotong.feature.checkin.data.CheckinOutcome

/**
 * Defaults give an empty form: no activity selected, manual review reason, not submitting, no
 * outcome or error.
 */
data class CheckinDeskUiState(
    val activities: List<CheckinActivityOption> = emptyList(),
    val selectedActivityId: Long? = null,
    val identityId: String = "",
    val reason: DeskReason = DeskReason.MANUAL_REVIEW,
    val reasonText: String = "",
    val makeup: Boolean = false,
    val submitting: Boolean = false,
    val outcome: CheckinOutcome? = null,
    val error: String? = null,
)
