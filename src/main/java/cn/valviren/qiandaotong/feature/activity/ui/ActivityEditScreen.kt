/*
 * Renders the create/edit form for an activity as a Compose screen driven by
 * ActivityEditViewModel's uiState: each edit is forwarded to a view-model handler, and the form
 * redraws from the draft that comes back. Location and strategy choices made on other screens
 * arrive as string parameters, which two LaunchedEffect blocks parse and push into the view model.
 * The only local state is the pending material name and link, held until the add button passes
 * them to onMaterialAdd and clears them. When the state carries a saved short code, the screen
 * consumes it and then calls onSaved; the private composables at the end supply the labels,
 * several of them computed from the draft.
 */
package cn.valviren.qiandaotong.feature.activity.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.core.rule.GeoUtils
import cn.valviren.qiandaotong.feature.activity.ActivityDraft
import cn.valviren.qiandaotong.feature.activity.ActivityEditUiState
import cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel
import cn.valviren.qiandaotong.feature.activity.decodeStrategy
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 新建/编辑活动：标题、地址、选点入口、签到策略、围栏半径、签到模式、资料分发、
 * 开始/结束时间；保存成功后以短码回调 onSaved。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ActivityEditScreen(
    onPickLocation: () -> Unit,
    onConfigureStrategy: () -> Unit,
    onSaved: (String) -> Unit,
    pickedLat: String = "",
    pickedLng: String = "",
    pickedStrategy: String = "",
    viewModel: ActivityEditViewModel = hiltViewModel(),
) {
    // Collects while the lifecycle is at least STARTED, so every read below comes from the view
    // model's latest ActivityEditUiState.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val draft = state.draft
    // One formatter is remembered for the composition instead of being rebuilt on each
    // recomposition; both time labels share it.
    val fmt = rememberDateFormat()
    // The material inputs live here rather than in the draft; remember keeps them across
    // recompositions but not across a configuration change.
    var resourceName by remember { mutableStateOf("") }
    var resourceUrl by remember { mutableStateOf("") }

    // 回传了选点结果 → 灌入草稿。
    LaunchedEffect(pickedLat, pickedLng) {
        // The effect is keyed on both coordinates, so it reruns only when either changes, and it
        // acts only when both are non-blank.
        if (pickedLat.isNotBlank() && pickedLng.isNotBlank()) {
            // runCatching turns a parse failure into null; if either value is unparsable, for
            // example "31.2" with "abc", the location is left unchanged.
            val lat = runCatching { BigDecimal(pickedLat) }.getOrNull()
            val lng = runCatching { BigDecimal(pickedLng) }.getOrNull()
            if (lat != null && lng != null) viewModel.onLocationChange(lat, lng)
        }
    }
    LaunchedEffect(pickedStrategy) {
        // A blank pickedStrategy means nothing was returned, so the strategy in the draft is kept.
        if (pickedStrategy.isNotBlank()) viewModel.onStrategyChange(decodeStrategy(pickedStrategy))
    }
    // 保存成功 → 回调短码。
    state.savedShortCode?.let {
        // This runs inside composition, so the short code is consumed before navigating; a later
        // recomposition should then not call onSaved again for the same save.
        viewModel.consumeSaved()
        onSaved(it)
    }

    Scaffold(
        topBar = { TopAppBar(title = { topBarTitle(draft) }) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            OutlinedTextField(
                value = draft.title,
                onValueChange = viewModel::onTitleChange,
                modifier = Modifier.fillMaxWidth(),
                label = { activityTitleFieldLabel() },
                singleLine = true,
            )
            OutlinedTextField(
                value = draft.address,
                onValueChange = viewModel::onAddressChange,
                modifier = Modifier.fillMaxWidth(),
                label = { activityAddressFieldLabel() },
                singleLine = true,
            )
            OutlinedButton(onClick = onPickLocation, modifier = Modifier.fillMaxWidth()) {
                pickLocationLabel(draft)
            }
            // Counts the enabled flags among the five extra checks; with photo and nfc on, the
            // result is 2 and the label reads "GPS + 2", because GPS is not part of the list.
            val strategyCount = draft.strategy.let {
                listOf(it.photo, it.beacon, it.audio, it.nfc, it.totp).count { enabled -> enabled }
            }
            OutlinedButton(onClick = onConfigureStrategy, modifier = Modifier.fillMaxWidth()) {
                strategyCountLabel(strategyCount)
            }

            // 围栏半径。
            Text("围栏半径：${draft.radiusM} m", style = MaterialTheme.typography.titleMedium)
            // The slider reports floats and toInt truncates them, so 37.9 becomes a radius of 37;
            // the chosen range is 5 to 2000 metres.
            Slider(
                value = draft.radiusM.toFloat(),
                onValueChange = { viewModel.onRadiusChange(it.toInt()) },
                valueRange = 5f..2000f,
            )

            // 签到模式。
            Text("签到模式", style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two chips act as a single choice because selection is derived from
                // draft.mode; if the mode matches neither constant, no chip is selected.
                FilterChip(
                    selected = draft.mode == ActivityDraft.MODE_DIRECT,
                    onClick = { viewModel.onModeChange(ActivityDraft.MODE_DIRECT) },
                    label = { geoMfaLabel() },
                )
                FilterChip(
                    selected = draft.mode == ActivityDraft.MODE_PREREGISTER,
                    onClick = { viewModel.onModeChange(ActivityDraft.MODE_PREREGISTER) },
                    label = { referralLabel() },
                )
            }

            // 资料分发。
            
            Text("资料分发【初版】（${draft.materials.size}/${ActivityEditViewModel.MATERIAL_MAX}）", style = MaterialTheme.typography.titleMedium)
            
            // Each field takes weight 1f, so the name and link split the row evenly.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedTextField(
                    value = resourceName,
                    onValueChange = { resourceName = it },
                    modifier = Modifier.weight(1f),
                    label = { materialNameLabel() },
                    singleLine = true,
                )
                OutlinedTextField(
                    value = resourceUrl,
                    onValueChange = { resourceUrl = it },
                    modifier = Modifier.weight(1f),
                    label = { materialUrlLabel() },
                    singleLine = true,
                )
            }
            
            // The button is enabled only when both inputs are non-blank; the strings are passed as
            // typed, untrimmed, and then cleared. The count shown in the header is not checked
            // here.
            OutlinedButton(
                onClick = {
                    viewModel.onMaterialAdd(resourceName, resourceUrl)
                    resourceName = ""
                    resourceUrl = ""
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = resourceName.isNotBlank() && resourceUrl.isNotBlank(),
            ) {
                addMaterialLabel()
            }
            
            // Removal is by position in the draft.materials list as it stood when this row was
            // composed.
            draft.materials.forEachIndexed { index, res ->
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    Text(
                        text = "${res.name} → ${res.url}",
                        modifier = Modifier.weight(1f),
                        style = MaterialTheme.typography.bodyMedium
                    )
                    TextButton(onClick = { viewModel.onMaterialRemove(index) }) {
                        deleteLabel()
                    }
                }
            }


            // 时间窗（简单交互：点按重置为现在/+1h）。
            OutlinedButton(
                onClick = {
                    val now = System.currentTimeMillis()
                    viewModel.onStartChange(now)
                },
                modifier = Modifier.fillMaxWidth(),
            ) { startTimeLabel(draft, fmt) }
            // The end time is set to now plus 3,600,000 ms, which is one hour. The start and end
            // buttons act independently, so pressing end at 10:00 gives 11:00 whatever the start
            // value is.
            OutlinedButton(
                onClick = { viewModel.onEndChange(System.currentTimeMillis() + 3_600_000L) },
                modifier = Modifier.fillMaxWidth(),
            ) { endTimeLabel(draft, fmt) }

            // Any error from the view model is shown just above the save button.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

            Spacer(Modifier.height(8.dp))
            // The button is disabled while state.saving is true, so repeated taps cannot start
            // another save until the current one finishes.
            Button(
                onClick = viewModel::save,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.saving,
            ) {
                saveLabel(state)
            }
        }
    }
}

/**
 * Formats epoch milliseconds to minute precision in the device's default locale and time zone.
 */
@Composable
private fun rememberDateFormat(): SimpleDateFormat =
    remember { SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()) }

/**
 * A null draft id marks a new activity; any id switches the title to editing.
 */
@Composable
private fun topBarTitle(draft: ActivityDraft) = Text(if (draft.id == null) "新建活动" else "编辑活动")

@Composable
private fun activityTitleFieldLabel() = Text("活动名称")

@Composable
private fun activityAddressFieldLabel() = Text("活动地址")

/**
 * Coordinates are shown only when both latitude and longitude are set; otherwise the button asks
 * the user to pick a location.
 */
@Composable
private fun pickLocationLabel(draft: ActivityDraft) = Text(
    if (draft.latitude != null && draft.longitude != null) {
        "位置：${GeoUtils.format(draft.latitude)}, ${GeoUtils.format(draft.longitude)}（点击重选）"
    } else {
        "选择签到位置"
    },
)

@Composable
private fun strategyCountLabel(count: Int) = Text("签到策略：GPS + $count 项核验")

@Composable
private fun geoMfaLabel() = Text("定位 + 多因子核验")

@Composable
private fun referralLabel() = Text("预报名核验")

@Composable
private fun materialNameLabel() = Text("资料名称")

@Composable
private fun materialUrlLabel() = Text("资料链接")

@Composable
private fun addMaterialLabel() = Text("添加资料")

@Composable
private fun deleteLabel() = Text("删除")

/**
 * A null checkinStart shows a prompt to tap, which sets the start to the current time.
 */
@Composable
private fun startTimeLabel(draft: ActivityDraft, fmt: SimpleDateFormat) =
    Text("开始：" + (draft.checkinStart?.let { fmt.format(Date(it)) } ?: "点击设为现在"))

@Composable
private fun endTimeLabel(draft: ActivityDraft, fmt: SimpleDateFormat) =
    Text("结束：" + (draft.checkinEnd?.let { fmt.format(Date(it)) } ?: "点击设为一小时后"))

/**
 * The label switches to the saving text for as long as the button stays disabled.
 */
@Composable
private fun saveLabel(state: ActivityEditUiState) = Text(if (state.saving) "保存中…" else "保存")
