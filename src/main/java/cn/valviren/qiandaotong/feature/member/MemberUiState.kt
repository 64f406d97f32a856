/*
 * Member screen state: the member list, the viewer's role, draft phone and role for a new member,
 * a loading flag and an optional message.
 */
package cn.valviren.qiandaotong.feature.member

import cn.valviren.qiandaotong.feature.member.data.MemberVo

data class MemberUiState(
    val members: List<MemberVo> = emptyList(),
    val currentRole: MemberRole = MemberRole.OWNER,
    val newPhone: String = "",
    val newRole: MemberRole = MemberRole.ADMIN,
    val loading: Boolean = false,
    val message: String? = null
)
