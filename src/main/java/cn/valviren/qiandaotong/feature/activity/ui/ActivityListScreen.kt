/*
 * Shows the user's activities from ActivityListViewModel.items as a lazy list. A refresh is
 * requested when the screen enters composition and again from the header button. Each card opens
 * the dashboard for its id, and its delete button calls the view model directly. The header and
 * empty-state rows are ordinary list items, so they scroll with the content.
 */
package cn.valviren.qiandaotong.feature.activity.ui

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.activity.ActivityListViewModel

/** 我的活动：本地列表，进入时从服务端刷新；点开进看板，可删除、新建。 */
@Composable
fun ActivityListScreen(
    onCreate: () -> Unit,
    onOpenDashboard: (Long) -> Unit,
    viewModel: ActivityListViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so a hidden screen stops receiving
    // list updates.
    val items by viewModel.items.collectAsStateWithLifecycle()
    // Keyed on Unit, so this runs once per entry into composition rather than on every
    // recomposition.
    LaunchedEffect(Unit) { viewModel.refresh() }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        item {
            Row(modifier = Modifier.fillMaxWidth().padding(top = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("我的活动", style = MaterialTheme.typography.headlineSmall, modifier = Modifier.weight(1f))
                OutlinedButton(onClick = viewModel::refresh) { Text("刷新") }
            }
            Button(onClick = onCreate, modifier = Modifier.fillMaxWidth()) { Text("新建活动") }
        }
        if (items.isEmpty()) {
            item { Text("暂无活动", color = MaterialTheme.colorScheme.onSurfaceVariant) }
        }
        // Ids must be unique because LazyColumn throws on duplicate keys; the keys also keep each
        // card's state attached to its activity when the list changes.
        items(items, key = { it.id }) { item ->
            Card(modifier = Modifier.fillMaxWidth().clickable { onOpenDashboard(item.id) }) {
                Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(item.title, style = MaterialTheme.typography.titleMedium)
                        Text("${item.address} · 半径 ${item.radiusM} m", style = MaterialTheme.typography.bodySmall)
                        // A status label L with unsynced set reads "L · 未同步" in the error colour;
                        // synced items show just L in the primary colour.
                        Text(
                            item.statusLabel + if (item.unsynced) " · 未同步" else "",
                            style = MaterialTheme.typography.bodySmall,
                            color = if (item.unsynced) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                        )
                    }
                    // Deletes immediately with no confirmation. The button handles its own click,
                    // so the card's dashboard click does not fire.
                    TextButton(onClick = { viewModel.delete(item.id) }) { Text("删除") }
                }
            }
        }
    }
}
