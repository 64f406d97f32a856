package cn.valviren.qiandaotong.feature.member.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

import cn.valviren.qiandaotong.feature.member.MemberUiState
import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.member.Permission
import cn.valviren.qiandaotong.feature.member.canPerform
import cn.valviren.qiandaotong.feature.member.data.MemberVo

/**
 * Renders one member row: nickname, falling back to phone, plus role label, and a remove button
 * only when allowed.
 */
@Suppress("unused")
@Composable
internal fun ColumnScope.MemberCardContent(
    member: MemberVo,
    viewModel: MemberViewModel,
    stateDelegate: State<MemberUiState>,
) {
    val vo = member
    val model = viewModel
    // Reading state.value during composition means a change of currentRole recomposes this row and
    // re-evaluates removable.
    val state = stateDelegate
    // Name column takes weight 1f, so long text wraps instead of pushing the remove button off the
    // row.
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            ),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
        verticalAlignment = androidx.compose.ui.Alignment.Top,
        content = {
            androidx.compose.foundation.layout.Column(
                modifier = androidx.compose.ui.Modifier.weight(1f),
                content = {
                    androidx.compose.material3.Text(
                        text = vo.nickname ?: vo.phone,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyLarge
                    )
                    androidx.compose.material3.Text(
                        text = roleLabel(vo.role),
                        color = androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant,
                        style = androidx.compose.material3.MaterialTheme.typography.bodyMedium
                    )
                }
            )
            // Members with role 0 can never be removed; others only with the manage permission
            val removable = vo.role != 0 &&
                    canPerform(
                        state.value.currentRole,
                        Permission.MANAGE_MEMBER
                    )
            if (removable) {
                // remember keyed on model and vo keeps one handler instance until either changes,
                // so recomposition does not allocate a new click handler.
                androidx.compose.material3.TextButton(
                    onClick = remember(model, vo) {
                        RemoveMemberAction(
                            model,
                            vo
                        )
                    },
                    content = { androidx.compose.material3.Text("移除") }
                )
            }
        }
    )
}
