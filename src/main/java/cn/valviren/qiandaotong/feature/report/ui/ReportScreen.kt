/*
 * Renders the report export screen for one activity from the state exposed by ReportViewModel.
 * Tapping a field chip calls toggleField, and the two export buttons call exportLocal (with the
 * current Context) or exportServer. Results come back only through uiState: localPath,
 * serverTaskId, downloadUrl and error each appear only when non-null. start runs once per
 * activityId, and a shown local path is cleared through consumeLocalPath after a fixed delay.
 */
package cn.valviren.qiandaotong.feature.report.ui

import android.content.Context
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.report.ReportField
import cn.valviren.qiandaotong.feature.report.ReportViewModel
import kotlinx.coroutines.delay

/**
 * 报表导出页：
 * - 可选字段多选（身份ID/签到时间/是否迟到/风险标记/手机号/照片URL）
 * - 手机号脱敏开关（始终开启）
 * - [立即本地导出]：本地生成CSV、返回路径，UI展示
 * - [服务端导出Excel]：提交异步任务，展示 taskId
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun ReportScreen(
    activityId: Long,
    viewModel: ReportViewModel = hiltViewModel(),
) {
    // The screen recomposes on every new state, and collection pauses while the lifecycle is below
    // STARTED, so no state arrives while the screen is in the background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context: Context = LocalContext.current

    // Keyed on activityId, so start runs again only when the id changes, not on every
    // recomposition.
    LaunchedEffect(activityId) { viewModel.start(activityId) }
    // A non-null path stays on screen for a while before consumeLocalPath clears it; a null path
    // triggers nothing.
    LaunchedEffect(uiState.localPath) {
        uiState.localPath?.let {
            // If localPath changes during this wait, the effect restarts and cancels the pending
            // delay, so each new path gets the full LOCAL_PATH_SHOWN_MS before it is cleared.
            delay(LOCAL_PATH_SHOWN_MS)
            viewModel.consumeLocalPath()
        }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("报表导出") }) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text("导出字段", style = MaterialTheme.typography.titleMedium)
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // One chip per enum entry, in declaration order. The selected state is read from
                // uiState.selectedFields, so a chip changes only after toggleField has updated
                // that set.
                ReportField.entries.forEach { field ->
                    val selected = field in uiState.selectedFields
                    FilterChip(
                        selected = selected,
                        onClick = { viewModel.toggleField(field) },
                        label = { Text(fieldLabel(field)) },
                    )
                }
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text("手机号脱敏（138****8000）")
                Switch(checked = true, onCheckedChange = { })
            }

            // Both export buttons share the single exporting flag, so neither can start while
            // either export is running.
            Button(
                onClick = { viewModel.exportLocal(context) },
                enabled = !uiState.exporting,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("立即本地导出（CSV）") }

            // The method reference is passed directly because exportServer needs no Context,
            // unlike exportLocal.
            OutlinedButton(
                onClick = viewModel::exportServer,
                enabled = !uiState.exporting,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("服务端导出 Excel（异步）") }

            // 本地结果
            uiState.localPath?.let { path ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    // This card vanishes once consumeLocalPath clears localPath, about five
                    // seconds after the path arrives.
                    Text(text = "已生成：$path", modifier = Modifier.padding(12.dp))
                }
            }
            // 服务端任务
            uiState.serverTaskId?.let { taskId ->
                Card(modifier = Modifier.fillMaxWidth()) {
                    // The share part is appended only when downloadUrl is non-null; otherwise the
                    // text ends after the submit notice.
                    Text(
                        text = "服务端任务 $taskId 已提交，完成后给出下载链接" +
                            (uiState.downloadUrl?.let { "（分享：$it）" } ?: ""),
                        modifier = Modifier.padding(12.dp),
                    )
                }
            }
            // Any non-null error is shown in the theme's error colour below the result cards,
            // independently of the local and server result cards.
            uiState.error?.let { Text(text = it, color = MaterialTheme.colorScheme.error) }

            Text(
                text = "说明：本地 CSV 立即可用；服务端 Excel 为异步任务，完成后给出下载链接。",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * 5_000 ms is five seconds of display time for a generated local path.
 */
private const val LOCAL_PATH_SHOWN_MS = 5_000L

/**
 * The when has no else branch, so adding a ReportField entry stops compilation until it is given a
 * label here.
 */
private fun fieldLabel(field: ReportField): String = when (field) {
    ReportField.IDENTITY_ID -> "签到ID"
    ReportField.CHECKIN_TIME -> "签到时间"
    ReportField.LATE -> "是否迟到"
    ReportField.RISK_FLAGS -> "风险标记"
    ReportField.PHONE -> "手机号（脱敏）"
    ReportField.PHOTO_URL -> "照片链接"
}
