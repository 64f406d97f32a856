package cn.valviren.qiandaotong.core.rule

/** 签到时间窗口（毫秒时间戳）。 */
data class TimeWindow(
    val start: Long,
    val end: Long,
)
