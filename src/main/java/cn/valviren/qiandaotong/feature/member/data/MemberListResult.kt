/*
 * Payload of the member list call, holding the returned members.
 */
package cn.valviren.qiandaotong.feature.member.data

data class MemberListResult(val list: List<MemberVo>)
