/*
 * Adapts viewModel.onPhoneChange into a (String) -> Unit object, forwarding each edited phone text
 * unchanged.
 */
package cn.valviren.qiandaotong.feature.member.ui

import cn.valviren.qiandaotong.feature.member.MemberViewModel

internal class MemberPhoneChangeAction(
    private val viewModel: MemberViewModel,
) : Function1<String, Unit> {
    override operator fun invoke(it: String) {
        viewModel.onPhoneChange(it)
    }
}
