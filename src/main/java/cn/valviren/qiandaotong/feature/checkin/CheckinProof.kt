/*
 * Bundles the evidence for one check-in submission: activity, identity, optional coordinates with
 * accuracy, device, time, an offline flag, and the optional photo, beacon, audio, NFC and TOTP
 * proofs.
 */
package cn.valviren.qiandaotong.feature.checkin

import java.math.BigDecimal

/** 一次签到提交的完整凭证汇总。 */
data class CheckinProof(
    val activityId: Long,
    val identityId: String,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?,
    val accuracyM: Double,
    val deviceId: String,
    val checkinTime: Long,
    val offline: Boolean = false,
    // 共用凭证（可选）
    val photoKey: String? = null,
    // 三种独立签到凭证
    val beaconUuid: String? = null,
    val audioToken: String? = null,
    val nfcTagId: String? = null,
    // TOTP
    val totp: String? = null,
) {
    /**
     * Each risk flag is a separate bit (1, 2, 4, 8), so several can be OR-ed into one mask.
     */
    companion object {
        const val RISK_OUT_OF_FENCE = 1
        const val RISK_IMPOSSIBLE_TRAVEL = 0b10
        const val RISK_MULTI_IDENTITY_DEVICE = 0b100
        const val RISK_OFFLINE = 0b1000
    }
}
