package cn.valviren.qiandaotong.feature.checkin.data

/** 一次签到提交的结果，供界面给出对应反馈。 */
data class CheckinOutcome(
    val success: Boolean,
    val late: Boolean,
    val riskFlags: Int,
    val riskLabels: List<String>,
    val voucherUrl: String?,
    val offline: Boolean,
    val message: String,
    /** 签到时间（本地记录与凭证使用的同一时间）。 */
    val checkinTime: Long = 0L,
)
