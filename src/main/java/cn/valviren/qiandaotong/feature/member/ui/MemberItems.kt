package cn.valviren.qiandaotong.feature.member.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.feature.member.MemberRole
import cn.valviren.qiandaotong.feature.member.MemberUiState
import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.member.data.MemberVo

/** 一名成员的卡片。 */
@Composable
fun MemberItem(member: MemberVo, viewModel: MemberViewModel, state: MemberUiState) {
    val current = rememberUpdatedState(state)
    Card(modifier = Modifier.fillMaxWidth()) {
        Column { MemberCardContent(member, viewModel, current) }
    }
}

/** 添加成员：手机号、角色（管理员 / 观察员）与添加按钮。 */
@Composable
fun AddMemberItem(viewModel: MemberViewModel, state: MemberUiState) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        OutlinedTextField(
            value = state.newPhone,
            onValueChange = remember(viewModel) { MemberPhoneChangeAction(viewModel) },
            label = { Text("成员手机号") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(MemberRole.ADMIN, MemberRole.OBSERVER).forEach { role ->
                FilterChip(
                    selected = state.newRole == role,
                    onClick = { viewModel.onRoleChange(role) },
                    label = { Text(role.displayName) },
                )
            }
        }
        Button(
            onClick = remember(viewModel) { MemberAddAction(viewModel) },
            enabled = !state.loading,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("添加成员") }
    }
}

/** 操作结果提示。 */
@Composable
fun MessageItem(message: String) {
    Text(message, color = MaterialTheme.colorScheme.primary)
}
