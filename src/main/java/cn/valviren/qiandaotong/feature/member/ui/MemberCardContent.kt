/*
 * Renders one member as a padded row: the name and role label sit on the left, and a remove button
 * on the right appears only when the member may be removed. Whether the member is removable
 * depends on the member's own role and on the viewer's current role, which is read from the shared
 * UI state during composition. Because that state is read during composition, a change to the
 * current role recomposes the row and can show or hide the button.
 */
package cn.valviren.qiandaotong.feature.member.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.valviren.qiandaotong.feature.member.MemberUiState
import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.member.Permission
import cn.valviren.qiandaotong.feature.member.canPerform
import cn.valviren.qiandaotong.feature.member.data.MemberVo

@Composable
internal fun ColumnScope.MemberCardContent(
    member: MemberVo,
    viewModel: MemberViewModel,
    state: State<MemberUiState>,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 10.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        // weight(1f) gives the text column all width left over after the button, so a long name
        // wraps instead of pushing the button out of the row.
        Column(modifier = Modifier.weight(1f)) {
            // Falls back to the phone number when nickname is null, so every row shows some
            // identifier.
            Text(
                text = member.nickname ?: member.phone,
                style = MaterialTheme.typography.bodyLarge
            )
            Text(
                text = roleLabel(member.role),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        // Members with role 0 can never be removed; others only with the manage permission
        val removable = member.role != 0 &&
                canPerform(
                    state.value.currentRole,
                    Permission.MANAGE_MEMBER
                )
        // When the member is not removable, nothing is drawn here, and SpaceBetween simply leaves
        // the text column alone in the row.
        if (removable) {
            // remember keyed on viewModel and member keeps one handler instance until either
            // changes, so recomposition does not allocate a new click handler.
            TextButton(
                onClick = remember(viewModel, member) {
                    RemoveMemberAction(
                        viewModel,
                        member
                    )
                },
            ) { Text("移除") }
        }
    }
}
