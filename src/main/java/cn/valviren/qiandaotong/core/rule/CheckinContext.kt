package cn.valviren.qiandaotong.core.rule

import java.math.BigDecimal

/**
 * 签到规则引擎输入快照。
 */
data class CheckinContext(
    val activityId: Long,
    val identityId: String,
    val deviceId: String,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?,
    val accuracyM: Double = 0.0,
    val checkinTimeClient: Long,
    val serverTimeOffset: Long = 0L,
    val offline: Boolean = false,
    val mockLocation: Boolean = false
)
