package cn.valviren.qiandaotong.feature.guest.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.guest.GuestViewModel

/** 访客首页：演示数据与四个入口。 */
@Composable
fun GuestHomeScreen(
    onGoActivity: () -> Unit,
    onGoCheckin: () -> Unit,
    onGoTeam: () -> Unit,
    onGoLogin: () -> Unit,
    viewModel: GuestViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item { Text("签到通", style = MaterialTheme.typography.headlineMedium, modifier = Modifier.padding(top = 16.dp)) }
        item {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                state.stats.forEach { stat ->
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stat.value, style = MaterialTheme.typography.titleLarge)
                        Text(stat.label, style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
        item { Text("最近签到（演示）", style = MaterialTheme.typography.titleMedium) }
        items(state.records) { record ->
            Card(modifier = Modifier.fillMaxWidth()) {
                Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(record.name, modifier = Modifier.weight(1f))
                    Text(record.time)
                    if (record.risk) Text("风险", color = MaterialTheme.colorScheme.error)
                }
            }
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Button(onClick = onGoActivity, modifier = Modifier.fillMaxWidth()) { Text("创建活动") }
                Button(onClick = onGoCheckin, modifier = Modifier.fillMaxWidth()) { Text("我要签到") }
                OutlinedButton(onClick = onGoTeam, modifier = Modifier.fillMaxWidth()) { Text("团队协作") }
                OutlinedButton(onClick = onGoLogin, modifier = Modifier.fillMaxWidth()) { Text("登录") }
            }
        }
    }
}
