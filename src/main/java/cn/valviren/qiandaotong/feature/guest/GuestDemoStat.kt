package cn.valviren.qiandaotong.feature.guest

/** 访客首页的演示指标：名称与展示值。 */
data class GuestDemoStat(
    val label: String,
    val value: String
)
