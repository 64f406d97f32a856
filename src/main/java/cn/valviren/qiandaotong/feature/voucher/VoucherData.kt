/*
 * Carries a check-in voucher's fields and builds a share link only when a short code exists.
 */
package cn.valviren.qiandaotong.feature.voucher

/** 签到凭证数据 */
data class VoucherData(
    val activityTitle: String,    // 活动名称
    val identityId: String,       // 签到码
    val checkinTime: Long,        // 签到时间戳
    val hostName: String,         // 主办方
    val shortCode: String? = null, // 短码
) {
    val h5Url: String? get() = shortCode?.let { "https://checkin-app.example/s/$it" }
}
