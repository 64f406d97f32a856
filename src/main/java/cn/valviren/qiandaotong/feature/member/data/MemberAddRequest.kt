/*
 * Request body for adding a member to an activity, by phone and role.
 */
package cn.valviren.qiandaotong.feature.member.data

data class MemberAddRequest(val activityId: Long, val phone: String, val role: Int)
