/*
 * Immutable check-in entry value; photoUrl defaults to null when omitted.
 */
package cn.valviren.qiandaotong.feature.checkin.data

data class CheckinRecordVo(val recordId: Long, val identityId: String, val checkinTime: Long, val late: Boolean, val riskFlags: Int, val photoUrl: String? = null) // 签到明细单项
