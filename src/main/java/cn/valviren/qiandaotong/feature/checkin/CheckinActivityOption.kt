package cn.valviren.qiandaotong.feature.checkin

/** 活动选项：只带 id 与标题。 */
data class CheckinActivityOption(
    val id: Long,
    val title: String,
)
