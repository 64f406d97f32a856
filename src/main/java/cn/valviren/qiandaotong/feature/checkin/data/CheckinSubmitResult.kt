package cn.valviren.qiandaotong.feature.checkin.data

/** 签到提交的结果。 */
data class CheckinSubmitResult(
    val recordId: Long,
    val late: Boolean,
    val riskFlags: Int,
    val voucherUrl: String? = null,
)
