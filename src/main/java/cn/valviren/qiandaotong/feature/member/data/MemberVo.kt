package cn.valviren.qiandaotong.feature.member.data

/** 成员视图。 */
data class MemberVo(
    val userId: String,
    val phone: String,
    val nickname: String?,
    val role: Int,
    val joinedAt: Long,
)
