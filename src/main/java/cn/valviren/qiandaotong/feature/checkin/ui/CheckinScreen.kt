/*
 * Renders the check-in form and sends every user action to CheckinViewModel, whose uiState alone
 * decides what is drawn. The flags in that state shape the layout: showCamera replaces the whole
 * screen with the capture screen, the strategy toggles reveal beacon, audio, NFC and TOTP
 * controls, and outcome opens a voucher dialog or a reason card. NFC works in two halves. While
 * the screen is composed, foreground dispatch sends matching NDEF intents back to the hosting
 * activity, and codes published on NfcIntentBus are handed to the view model. Leaving the screen
 * disables dispatch and resets NFC state.
 */
package cn.valviren.qiandaotong.feature.checkin.ui

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.IntentFilter
import android.nfc.NfcAdapter
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.BuildConfig
import cn.valviren.qiandaotong.core.ble.BeaconScanState
import cn.valviren.qiandaotong.core.camera.ui.CameraCaptureScreen
import cn.valviren.qiandaotong.core.nfc.NfcIntentBus
import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import cn.valviren.qiandaotong.core.rule.TotpGenerator
import cn.valviren.qiandaotong.feature.checkin.CheckinViewModel
import cn.valviren.qiandaotong.feature.voucher.VoucherData
import cn.valviren.qiandaotong.feature.voucher.ui.VoucherDialog
import java.io.File
import kotlinx.coroutines.flow.filterNotNull

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckinScreen(
    onOpenDesk: () -> Unit = {},
    viewModel: CheckinViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so state
    // changes made in the background appear only on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This is null when the context is not an Activity. No PendingIntent is then built and
    // foreground dispatch is skipped, while the rest of the screen still works.
    val activity = context as? Activity

    // 位置权限：提交签到时顺手请求
    val locationLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { }

    // 拍照：先请求相机权限，授权后打开拍摄屏
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) viewModel.openCamera()
    }

    // NFC 前台调度
    val nfcAdapter = remember { NfcAdapter.getDefaultAdapter(context) }
    // Keyed on the activity so a new instance gets its own intent. The intent targets the
    // activity's own class with SINGLE_TOP, so a tag reaches the instance already on top instead
    // of starting another. FLAG_MUTABLE lets the system add the tag extras.
    val pendingIntent = remember(activity) {
        activity?.let {
            PendingIntent.getActivity(
                it, 0,
                Intent(it, it.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_MUTABLE
            )
        }
    }
    // Keyed on adapter and activity, so a change runs onDispose for the old pair before dispatch
    // is enabled again. A device without NFC gives a null adapter, and nothing is enabled.
    DisposableEffect(nfcAdapter, activity) {
        nfcAdapter?.let { adapter ->
            if (activity != null && pendingIntent != null) {
                // Only NDEF tags of the check-in host, delivered as NDEF_DISCOVERED as NdefTagReader expects.
                val filter = IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED).apply {
                    // The scheme must be set for the authority to count. With a null port the
                    // authority matches any port, so only https URIs on that host pass the filter.
                    addDataScheme("https")
                    addDataAuthority("tags.checkin.example", null)
                }
                // The null tech list leaves the decision to the intent filter alone.
                adapter.enableForegroundDispatch(activity, pendingIntent, arrayOf(filter), null)
            }
        }
        onDispose {
            // resetNfc runs on every dispose, including a key change, so a new activity instance
            // starts with NFC unverified.
            nfcAdapter?.let { adapter -> if (activity != null) adapter.disableForegroundDispatch(activity) }
            // A tag proves presence for this visit only.
            viewModel.resetNfc()
        }
    }
    // Keyed on Unit, so one collector lives as long as the screen stays composed. Null values are
    // dropped, and consume runs only after onNfcTagRead has taken the code.
    LaunchedEffect(Unit) {
        NfcIntentBus.tags.filterNotNull().collect { code ->
            viewModel.onNfcTagRead(code)
            NfcIntentBus.consume()
        }
    }

    // The early return drops the Scaffold while capturing. The only ways back are onPhotoCaptured
    // and closeCamera, and photos are written to a checkin_photos folder under the cache dir.
    if (state.showCamera) {
        val photoDir = File(context.cacheDir, "checkin_photos")
        CameraCaptureScreen(
            outputDir = photoDir,
            onCaptured = viewModel::onPhotoCaptured,
            onCancel = viewModel::closeCamera
        )
        return
    }

    Scaffold(
        topBar = {
            TopAppBar(title = { Text("活动签到") })
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // With no activities there are no chips, so selectedActivityId can stay null. The TOTP
            // buttons below then do nothing, because they only act through let.
            if (state.activities.isEmpty()) {
                Text("暂无签到活动，请先在「我的活动」创建", color = MaterialTheme.colorScheme.error)
            } else {
                Text("选择活动", style = MaterialTheme.typography.titleMedium)
                // 最多展示前三个活动
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // With five activities, only the first three get chips and the others cannot
                    // be picked here. A chip shows as selected when its id equals
                    // selectedActivityId.
                    state.activities.take(3).forEach { a ->
                        FilterChip(
                            selected = state.selectedActivityId == a.id,
                            onClick = { viewModel.onActivitySelected(a.id) },
                            label = {
                                Text(a.title)
                            }
                        )
                    }
                }
            }

            OutlinedTextField(
                value = state.identityId,
                onValueChange = viewModel::onIdentityChange,
                modifier = Modifier.fillMaxWidth(),
                label = { Text("身份标识（学校内部假名 / 工号）") },
                singleLine = true
            )

            // 拍照验证
            OutlinedButton(
                onClick = {
                    cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.uploading
            ) {
                // uploading is checked first, so an upload in progress shows its label even when
                // an older photoKey exists. The button is also disabled during the upload.
                Text(
                    when {
                        state.uploading -> "正在上传…"
                        state.photoKey != null -> "📷 照片已拍摄（点击可重拍）"
                        else -> "📷 用照片验证（新活动模式必做）"
                    }
                )
            }

            // 以下核验方式仅当组织方开启相应策略时出现
            if (state.strategy.beacon || state.strategy.audio || state.strategy.nfc || state.strategy.totp) {
                // The header appears when at least one of the four strategy toggles is on.
                Text("核验策略（本活动已开启）", style = MaterialTheme.typography.titleMedium)
            }
            if (state.strategy.beacon) {
                OutlinedButton(
                    onClick = viewModel::startBeaconScan,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Only Scanning changes the button label; Found and Failed fall back to the
                    // idle label. The details appear in the text below through beaconLabel.
                    Text(if (state.beaconState is BeaconScanState.Scanning) "📡 正在监听 Beacon…" else "📡 监听 Beacon")
                }
                Text("Beacon：${beaconLabel(state.beaconState)}")
            }
            if (state.strategy.audio) {
                OutlinedButton(
                    onClick = viewModel::verifyAudio,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // audioState is display text, so the busy label shows only when it equals
                    // exactly the same string the view model sets. Any other value shows the idle
                    // label.
                    Text(if (state.audioState == "检测中…") "🔊 正在听取音码…" else "🔊 听音码")
                }
                TextButton(onClick = viewModel::simulateAudioHeard) { Text("模拟音码采入") }
                Text("声波：${state.audioState}")
            }
            if (state.strategy.nfc) {
                Text("NFC 碰一碰：${state.nfcState}（将手机碰向活动标签）")
            }
            if (state.strategy.totp) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    OutlinedTextField(
                        value = state.totpInput,
                        onValueChange = viewModel::onTotpInputChange,
                        modifier = Modifier.weight(1f),
                        label = { Text("TOTP 6 位验证码") },
                        singleLine = true
                    )
                    // The code is checked against the selected activity id. With no selection the
                    // tap does nothing.
                    TextButton(onClick = { state.selectedActivityId?.let { viewModel.verifyTotp(it) } }) {
                        Text("核验")
                    }
                }
                Text("状态：${state.totpState}")
                // 调试：查看当前 TOTP 码（仅调试版、且开启 TOTP 时出现）
                if (BuildConfig.DEBUG) TextButton(onClick = { state.selectedActivityId?.let { viewModel.showTotpCode(it) } }) {
                    // An empty totpDisplay shows the reveal prompt. The countdown is computed
                    // during composition, so it refreshes only when the screen recomposes. For
                    // example, with a 30 s step at epoch second 95, 95 % 30 = 5, so 25 s remain.
                    // At an exact multiple of the step it shows the full step, never 0.
                    Text(
                        if (state.totpDisplay.isNotEmpty()) "当前 TOTP 码：${state.totpDisplay}  ·  ${totpRemainingSec()}s 后变化（调试）"
                        else "查看当前 TOTP 码（调试）"
                    )
                }
            }

            // The permission request and submit start in the same click. submit does not wait for
            // the answer, and the launcher's result is ignored.
            Button(
                onClick = {
                    locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) // 顺手请求位置权限
                    viewModel.submit()
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.submitting
            ) {
                // While submitting, the button shows a spinner and is disabled, so it cannot send
                // a second submit. Otherwise the label says whether a photo key will be included.
                if (state.submitting) CircularProgressIndicator(modifier = Modifier.size(18.dp))
                else Text(if (state.photoKey != null) "提交签到（含照片核验）" else "提交签到（虚拟定位）")
            }

            state.error?.let { msg -> Text(msg, color = MaterialTheme.colorScheme.error) }

            // 签到材料：展示组织方布置的材料
            if (state.materials.isNotEmpty()) {
                // Each material is shown as plain text, its name followed by its URL.
                Card(modifier = Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text("签到材料", style = MaterialTheme.typography.titleMedium)
                        state.materials.forEach { mat ->
                            Text("${mat.name}：${mat.url}")
                        }
                    }
                }
            }

            // 前往工作区
            OutlinedButton(onClick = onOpenDesk, modifier = Modifier.fillMaxWidth()) {
                Text("前往工作区填写表格")
            }

            // A success opens the voucher, whose dismiss calls consumeOutcome. The reason card
            // below can show at the same time when a success is flagged or offline.
            state.outcome?.let { o ->
                if (o.success) {
                    // 签到成功：展示凭证弹窗
                    val selectedActivity = state.activities.firstOrNull { it.id == state.selectedActivityId }
                    // The title falls back to a fixed text when no activity matches the selected
                    // id. The identity is trimmed so stray spaces never reach the voucher, and the
                    // host name is fixed.
                    VoucherDialog(
                        data = VoucherData(
                            activityTitle = selectedActivity?.title ?: "签到活动",
                            identityId = state.identityId.trim(),
                            checkinTime = o.checkinTime,
                            hostName = "签到通主办方"
                        ),
                        onDismiss = viewModel::consumeOutcome
                    )
                }
                // A failed, flagged or offline check-in also tells why.
                if (!o.success || o.riskFlags != 0 || o.offline) {
                    Card(modifier = Modifier.fillMaxWidth()) {
                        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            // Both headings are in the error colour, so a recorded but flagged
                            // check-in looks as alarming as a rejected one.
                            Text(if (o.success) "签到已记录" else "签到未通过", color = MaterialTheme.colorScheme.error)
                            Text(o.message)
                            if (o.riskLabels.isNotEmpty()) Text("风险：${o.riskLabels.joinToString("、")}")
                            // Infix and binds tighter than !=, so this masks riskFlags and tests
                            // for a nonzero result. The note appears whenever the mock-location
                            // bit is set, whatever other bits are set with it.
                            if (o.riskFlags and RiskRuleEngine.RISK_MOCK_LOCATION != 0) Text("（虚拟定位）", color = MaterialTheme.colorScheme.error)
                        }
                    }
                }
            }

            Text(
                "提示：签到全程前台完成；虚拟定位会被标记为风险项。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
            Spacer(Modifier.height(24.dp))
        }
    }
}

/**
 * The when has no else, so it must cover every BeaconScanState and a new state breaks compilation
 * until it is labelled here. Found shows the beacon UUID and Failed shows its reason as given.
 */
private fun beaconLabel(state: BeaconScanState): String = when (state) {
    BeaconScanState.Idle -> "未核验"
    BeaconScanState.Scanning -> "监听中…"
    is BeaconScanState.Found -> "已找到（${state.beacon.uuid}）"
    is BeaconScanState.Failed -> state.reason
}

/** Seconds left in the current 30 s TOTP step. */
private fun totpRemainingSec(): Long =
    TotpGenerator.STEP_SECONDS - (System.currentTimeMillis() / 1000) % TotpGenerator.STEP_SECONDS
