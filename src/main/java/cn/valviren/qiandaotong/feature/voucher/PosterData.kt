/*
 * Holds a poster's counts and derives a truncated check-in percentage.
 */
package cn.valviren.qiandaotong.feature.voucher

/** 海报数据 */
data class PosterData(
    val activityTitle: String,
    val total: Int,
    val checked: Int,
    val late: Int,
    val risk: Int,
    val hostName: String,
) {
    /**
     * Integer division truncates, so 2 of 3 gives 66, and a total of zero or less gives 0.
     */
    val checkinRate: Int get() = if (total <= 0) 0 else checked * 100 / total
}
