package cn.valviren.qiandaotong.feature.strategy.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig

/** 签到策略：GPS 恒开，其余五项核验各一个开关。 */
@Composable
fun StrategyPanelScreen(
    initial: StrategyConfig,
    onSave: (StrategyConfig) -> Unit,
    onCancel: () -> Unit,
) {
    var config by remember(initial) { mutableStateOf(StrategyConfig.normalize(initial)) }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text("签到策略", style = MaterialTheme.typography.headlineSmall)
        StrategySwitch("GPS 定位（必选）", checked = true, enabled = false) { }
        StrategySwitch("拍照存证", config.photo) { config = config.copy(photo = it) }
        StrategySwitch("蓝牙 Beacon", config.beacon) { config = config.copy(beacon = it) }
        StrategySwitch("声波音码", config.audio) { config = config.copy(audio = it) }
        StrategySwitch("NFC 标签", config.nfc) { config = config.copy(nfc = it) }
        StrategySwitch("TOTP 动态码", config.totp) { config = config.copy(totp = it) }
        Button(onClick = { onSave(config) }, modifier = Modifier.fillMaxWidth()) { Text("保存策略") }
        TextButton(onClick = onCancel) { Text("取消") }
    }
}

@Composable
private fun StrategySwitch(label: String, checked: Boolean, enabled: Boolean = true, onChange: (Boolean) -> Unit) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
    }
}
