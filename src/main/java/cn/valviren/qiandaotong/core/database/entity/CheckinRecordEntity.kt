/*
 * Describes one identity's check-in for an activity, with time, optional position and photo, risk
 * bit flags and an offline marker; new records start unsynced.
 */
package cn.valviren.qiandaotong.core.database.entity

import java.math.BigDecimal

data class CheckinRecordEntity(
    val localId: Long = 0,
    val activityId: Long,
    val identityId: String,
    val checkinTime: Long,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?,
    /** 风险标记位掩码 */
    val riskFlags: Int = 0,
    val photoUrl: String? = null,
    /** 是否离线打卡 */
    val offline: Boolean = false,
    val synced: Boolean = false,
)
