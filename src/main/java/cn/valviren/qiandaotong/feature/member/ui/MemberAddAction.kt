/*
 * Adapts viewModel.add() into a () -> Unit object, so it can be passed wherever a plain click
 * callback is expected.
 */
package cn.valviren.qiandaotong.feature.member.ui

import cn.valviren.qiandaotong.feature.member.MemberViewModel

internal class MemberAddAction(
    private val viewModel: MemberViewModel,
) : Function0<Unit> {
    override operator fun invoke() {
        viewModel.add()
    }
}
