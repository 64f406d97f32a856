/*
 * Request body naming the user to remove from an activity.
 */
package cn.valviren.qiandaotong.feature.member.data

data class MemberRemoveRequest(val activityId: Long, val userId: String)
