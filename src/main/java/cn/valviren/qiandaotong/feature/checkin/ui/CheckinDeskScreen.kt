package cn.valviren.qiandaotong.feature.checkin.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.checkin.CheckinDeskViewModel
import cn.valviren.qiandaotong.feature.checkin.DeskReason

/** 工作区：代签 / 补签，须选原因。 */
@Composable
fun CheckinDeskScreen(
    onBack: () -> Unit,
    viewModel: CheckinDeskViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("工作区签到", style = MaterialTheme.typography.headlineSmall)
        Text("选择活动", style = MaterialTheme.typography.titleMedium)
        state.activities.forEach { option ->
            FilterChip(
                selected = state.selectedActivityId == option.id,
                onClick = { viewModel.onActivitySelected(option.id) },
                label = { Text(option.title) },
            )
        }
        OutlinedTextField(
            value = state.identityId,
            onValueChange = viewModel::onIdentityChange,
            label = { Text("参会人身份 ID") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Text("原因", style = MaterialTheme.typography.titleMedium)
        DeskReason.entries.forEach { reason ->
            FilterChip(
                selected = state.reason == reason,
                onClick = { viewModel.onReasonChange(reason) },
                label = { Text(reason.label) },
            )
        }
        if (state.reason == DeskReason.OTHER) {
            OutlinedTextField(
                value = state.reasonText,
                onValueChange = viewModel::onReasonTextChange,
                label = { Text("原因说明") },
                modifier = Modifier.fillMaxWidth(),
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("补签（时间记为 30 分钟前）", modifier = Modifier.weight(1f))
            Switch(checked = state.makeup, onCheckedChange = viewModel::onMakeupChange)
        }
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = viewModel::submit, enabled = !state.submitting, modifier = Modifier.fillMaxWidth()) {
            Text(if (state.submitting) "提交中…" else "提交")
        }
        state.outcome?.let { outcome ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(outcome.message)
                    if (outcome.riskLabels.isNotEmpty()) Text("风险：${outcome.riskLabels.joinToString("、")}")
                    TextButton(onClick = viewModel::consumeOutcome) { Text("知道了") }
                }
            }
        }
        TextButton(onClick = onBack) { Text("返回") }
    }
}
