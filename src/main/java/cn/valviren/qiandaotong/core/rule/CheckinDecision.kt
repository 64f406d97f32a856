/*
 * Carries a rule decision; risk is true when any riskFlags bit is set.
 */
package cn.valviren.qiandaotong.core.rule

/**
 * 规则引擎输出。
 */
data class CheckinDecision(
    val riskFlags: Int = 0,
    val late: Boolean = false,
    val serverTimeEstimate: Long = 0L,
    val messages: List<String> = emptyList()
) {
    val risk: Boolean get() = riskFlags != 0
}
