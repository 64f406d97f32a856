/*
 * A no-argument callable that, when invoked, asks the view model to remove this member by its
 * userId.
 */
package cn.valviren.qiandaotong.feature.member.ui

import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.member.data.MemberVo

class RemoveMemberAction(
    private val viewModel: MemberViewModel,
    private val member: MemberVo,
) : () -> Unit {
    override fun invoke() {
        viewModel.remove(member.userId)
    }
}
