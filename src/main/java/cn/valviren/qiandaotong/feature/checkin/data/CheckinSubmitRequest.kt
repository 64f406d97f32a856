package cn.valviren.qiandaotong.feature.checkin.data

import java.math.BigDecimal

/** 签到上报请求体。 */
data class CheckinSubmitRequest(
    val activityId: Long,
    val identityId: String,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?,
    val accuracyM: Double,
    val deviceId: String,
    val checkinTime: Long,
    val offline: Boolean = false, // 离线签到标记
    val mockLocation: Boolean = false, // 虚拟定位
    val photoKey: String? = null,
    val beaconUuid: String? = null,
    val audioToken: String? = null,
    val nfcTagId: String? = null,
    val totp: String? = null,
    val manualReview: Boolean = false, // 人工核验
    val reason: String? = null, // 人工核验原因
)
