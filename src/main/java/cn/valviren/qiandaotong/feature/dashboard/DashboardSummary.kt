package cn.valviren.qiandaotong.feature.dashboard

data class DashboardSummary(
    val total: Int = 0,
    val checked: Int = 0,
    val late: Int = 0,
    val risk: Int = 0,
    val absent: Int = 0
) {
    // Percentage of checked-in entries, 0 when there are none
    fun checkinRate(): Int = if (total <= 0) 0 else checked * 100 / total

    /**
     * Late and risk are left out; checked plus absent must equal total.
     */
    val isConsistent: Boolean
        get() = checked + absent == total
}
