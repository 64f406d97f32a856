/*
 * Renders a settings list section where the user picks a data cleanup option or starts cleanup at
 * once. The current selection is read from the shared state, and every choice or button press is
 * passed to the view model, which owns all changes. It is used as an extension invoke inside a
 * lazy list item.
 */
package cn.valviren.qiandaotong.feature.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import cn.valviren.qiandaotong.feature.settings.DataCleanupOption
import cn.valviren.qiandaotong.feature.settings.SettingsUiState
import cn.valviren.qiandaotong.feature.settings.SettingsViewModel

internal class CleanupOptionsItem(
    private val viewModel: SettingsViewModel,
    private val state: State<SettingsUiState>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text("数据清理", style = MaterialTheme.typography.titleMedium)
        Text("到期自动清理签到记录与照片；活动删除时级联清理图片。",
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(8.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One chip is drawn for each enum entry, in declaration order, and the chip equal to
            // the state's option shows as selected.
            DataCleanupOption.entries.forEach { opt ->
                val onClick = remember(viewModel, opt) { { viewModel.onCleanupOptionChange(opt) } }
                FilterChip(
                    selected = state.value.cleanupOption == opt,
                    onClick = onClick,
                    label = { Text(opt.displayName) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        OutlinedButton(
            onClick = remember(viewModel) { viewModel::cleanupNow },
            modifier = Modifier.fillMaxWidth()
        ) { Text("立即清理数据") }
    }
}
