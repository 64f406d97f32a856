/*
 * Holds one sample check-in row: a name, time text and risk flag.
 */
package cn.valviren.qiandaotong.feature.guest

data class GuestDemoRecord(
    val name: String,
    val time: String,
    val risk: Boolean
)
