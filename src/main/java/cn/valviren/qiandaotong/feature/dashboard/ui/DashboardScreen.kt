package cn.valviren.qiandaotong.feature.dashboard.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import cn.valviren.qiandaotong.feature.dashboard.DashboardViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** 看板：汇总、签到明细（可只看风险）、导出 / 成员 / 编辑入口与大屏。 */
@Composable
fun DashboardScreen(
    activityId: Long,
    onExport: () -> Unit,
    onEditActivity: () -> Unit,
    onManageMembers: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var bigScreen by remember { mutableStateOf(false) }
    val timeFormat = remember { SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault()) }
    LaunchedEffect(activityId) { viewModel.start(activityId) }

    if (bigScreen) {
        BigScreenScreen(activityId = activityId, onExit = { bigScreen = false }, viewModel = viewModel)
        return
    }
    val summary = uiState.summary
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { Text(uiState.activityTitle, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(top = 16.dp)) }
        item {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                listOf(
                    "应签" to summary.total, "已签" to summary.checked, "迟到" to summary.late,
                    "风险" to summary.risk, "未到" to summary.absent,
                ).forEach { (label, value) ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text("$value", style = MaterialTheme.typography.titleLarge)
                        Text(label, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
            Text("到场率 ${summary.checkinRate()}%")
        }
        item {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onExport) { Text("导出") }
                OutlinedButton(onClick = onManageMembers) { Text("成员") }
                OutlinedButton(onClick = onEditActivity) { Text("编辑") }
                OutlinedButton(onClick = { bigScreen = true }) { Text("大屏") }
            }
        }
        item {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("只看风险", modifier = Modifier.weight(1f))
                Switch(checked = uiState.riskOnly, onCheckedChange = { viewModel.toggleRiskOnly() })
            }
        }
        items(uiState.visibleRecords, key = { it.localId }) { record ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(Modifier.padding(12.dp)) {
                    Text(record.identityId, style = MaterialTheme.typography.bodyLarge)
                    Text(timeFormat.format(Date(record.checkinTime)), style = MaterialTheme.typography.bodySmall)
                    RiskRuleEngine.describe(record.riskFlags).takeIf { it.isNotEmpty() }?.let {
                        Text(it.joinToString("、"), color = MaterialTheme.colorScheme.error)
                    }
                }
            }
        }
    }
}

/** 看板入口：选择一个本地活动进入它的看板。 */
@Composable
fun DashboardPickerScreen(
    onPick: (Long) -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { Text("选择活动", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.padding(top = 16.dp)) }
        if (uiState.activities.isEmpty()) {
            item { Text("暂无活动，请先在「活动」中创建") }
        }
        items(uiState.activities, key = { it.id }) { option ->
            Card(modifier = Modifier.fillMaxWidth().clickable { onPick(option.id) }) {
                Text(option.title, modifier = Modifier.padding(16.dp))
            }
        }
    }
}
