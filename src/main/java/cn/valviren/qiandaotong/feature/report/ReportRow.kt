package cn.valviren.qiandaotong.feature.report

/** 签到报告行（最小字段集）。 */
data class ReportRow(
    val identityId: String,
    val checkinTime: Long,
    val late: Boolean,
    val riskFlags: Int,
    val photoUrl: String? = null,
)
