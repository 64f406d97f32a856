/*
 * Pairs a list of check-in record items with an integer total.
 */
package cn.valviren.qiandaotong.feature.checkin.data

data class CheckinListResult(val list: List<CheckinRecordVo>, val total: Int) // 签到明细分页结果
