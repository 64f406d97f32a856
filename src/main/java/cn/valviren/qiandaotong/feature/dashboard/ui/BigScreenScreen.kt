/*
 * Shows a full-screen attendance display built entirely from the dashboard view model's state: the
 * activity title, six large counters taken from the summary, a list of at most 20 check-in
 * records, a hint line and an exit button. The state is collected with lifecycle awareness, and
 * each new value recomposes the whole layout. BigMetric draws one value-over-label counter.
 * BigScreenRecord reads one record by index from the same state and formats its time with a
 * formatter that the screen creates once and shares.
 */
package cn.valviren.qiandaotong.feature.dashboard.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.dashboard.DashboardUiState
import cn.valviren.qiandaotong.feature.dashboard.DashboardViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun BigScreenScreen(
    activityId: Long,
    onExit: () -> Unit,
    viewModel: DashboardViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED; each emitted DashboardUiState
    // triggers a recomposition.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one formatter across recompositions, so the rows reuse it instead of building
    // their own; the 24-hour pattern gives, for example, 14:05:09.
    val timeFormat = remember { SimpleDateFormat("HH:mm:ss", Locale.getDefault()) }

    // Box lets the exit button overlap the column in a corner instead of taking space in the
    // vertical layout.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(32.dp),
            verticalArrangement = Arrangement.spacedBy(24.dp),
        ) {
            Text(
                uiState.activityTitle,
                fontSize = 40.sp,
                fontWeight = FontWeight.Bold,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                BigMetric("到场率", "${uiState.summary.checkinRate()}%")
                BigMetric("已签", "${uiState.summary.checked}")
                BigMetric("应签", "${uiState.summary.total}")
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                BigMetric("迟到", "${uiState.summary.late}")
                BigMetric("风险", "${uiState.summary.risk}")
                BigMetric("未到", "${uiState.summary.absent}")
            }

            Text(
                "最近签到",
                fontSize = 24.sp,
                fontWeight = FontWeight.Medium,
            )

            // weight(1f) gives the list whatever height the fixed rows leave, so the hint text
            // below it stays on screen.
            LazyColumn(
                modifier = Modifier.fillMaxWidth().weight(1f),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Caps the row count: 35 records give 20 rows, 5 give 5 and 0 give an empty list;
                // each index stays below records.size.
                items(uiState.records.size.coerceAtMost(20)) { index ->
                    BigScreenRecord(uiState, timeFormat, index)
                }
            }

            Text(
                "请用微信扫活动二维码签到（二维码见活动详情）",
                fontSize = 18.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }

        // Declared after the Column, so it draws on top of it at the top-end corner.
        TextButton(
            onClick = onExit,
            modifier = Modifier
                .align(Alignment.TopEnd),
        ) {
            Text("退出")
        }
    }
}

@Composable
private fun BigMetric(label: String, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, fontSize = 56.sp, fontWeight = FontWeight.Bold)
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 20.sp)
    }
}

/**
 * One row of the big screen's list: identity, time and a risk mark.
 */
@Composable
private fun BigScreenRecord(uiState: DashboardUiState, timeFormat: SimpleDateFormat, index: Int) {
    // The index is valid because the caller's item count never exceeds records.size for this same
    // uiState.
    val record = uiState.records[index]
    Row(horizontalArrangement = Arrangement.spacedBy(24.dp)) {
        Text(record.identityId, fontSize = 22.sp)
        // Date(Long) reads checkinTime as milliseconds since the epoch.
        Text(timeFormat.format(Date(record.checkinTime)), fontSize = 22.sp)
        // The mark appears when any bit of riskFlags is set; 0 shows nothing.
        if (record.riskFlags != 0) {
            Text("风险", fontSize = 22.sp, color = MaterialTheme.colorScheme.error)
        }
    }
}
