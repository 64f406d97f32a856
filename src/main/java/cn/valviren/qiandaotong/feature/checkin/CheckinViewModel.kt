/*
 * Drives the check-in screen by holding one CheckinUiState in a StateFlow and replacing it with
 * copies on every change. At startup it follows the activity table and the beacon scanner.
 * Selecting an activity clears the collected evidence and reloads that activity's strategy and
 * materials. Photo, audio, NFC and TOTP actions each write their own status field. submit checks
 * those fields against the strategy's enabled flags before calling the repository, so status texts
 * that start with "已核验" mean "passed" to both sides.
 */
package cn.valviren.qiandaotong.feature.checkin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cn.valviren.qiandaotong.core.audio.ChirpDetector
import cn.valviren.qiandaotong.core.audio.ChirpTransmitter
import cn.valviren.qiandaotong.core.ble.BeaconScanState
import cn.valviren.qiandaotong.core.ble.BeaconScanner
import cn.valviren.qiandaotong.core.camera.data.PhotoRepository
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.rule.TotpGenerator
import cn.valviren.qiandaotong.feature.checkin.data.CheckinRepository
import cn.valviren.qiandaotong.feature.strategy.StrategyCodec

import java.io.File

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 演示用 Beacon UUID */
const val DEMO_BEACON_UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"

class CheckinViewModel @Inject constructor(
    private val repository: CheckinRepository,
    private val photoRepository: PhotoRepository,
    private val beaconScanner: BeaconScanner,
    private val chirpDetector: ChirpDetector,
    private val chirpTransmitter: ChirpTransmitter,
    private val activityDao: CheckinActivityDao
) : ViewModel() {
    /**
     * The single state source; every write goes through update with copy, so fields that a call
     * does not name stay as they are.
     */
    private val _uiState = MutableStateFlow(CheckinUiState())
    val uiState: StateFlow<CheckinUiState> = _uiState.asStateFlow()

    /**
     * TOTP secrets live only in memory, one per activity. Whichever of showTotpCode or verifyTotp
     * runs first creates the secret, and both then share it.
     */
    private val totpSecrets = mutableMapOf<Long, String>()

    init {
        // Keeps an existing selection; otherwise picks the first row, so rows with ids 5 and 7 and
        // no selection give 5. An empty table leaves the selection null.
        viewModelScope.launch {
            activityDao.observeAll()
                .map { rows -> rows.map { CheckinActivityOption(it.id, it.title) } }
                .collect { options ->
                    _uiState.update { s ->
                        s.copy(activities = options, selectedActivityId = s.selectedActivityId ?: options.firstOrNull()?.id)
                    }
                    // Runs after every emission, so an edited strategy row for the selected
                    // activity is decoded again.
                    _uiState.value.selectedActivityId?.let { loadStrategy(it) }
                }
        }
        // Copies scanner state into the UI state, where submit looks for Found.
        viewModelScope.launch {
            beaconScanner.state.collect { bs -> _uiState.update { it.copy(beaconState = bs) } }
        }
    }

    private suspend fun loadStrategy(activityId: Long) {
        // entity is null when the id has no row, and its nullable JSON is passed to decode
        // unchanged.
        val entity = activityDao.findById(activityId)
        _uiState.update {
            it.copy(strategy = StrategyCodec.decode(entity?.strategyJson), materials = repository.materials(activityId))
        }
    }

    fun onIdentityChange(value: String) = _uiState.update { it.copy(identityId = value, error = null) }

    fun onActivitySelected(id: Long) {
        // Drops evidence gathered for the previous activity so it cannot be submitted under the
        // new one. The strategy stays the old one until loadStrategy finishes.
        _uiState.update {
            it.copy(
                selectedActivityId = id,
                photoKey = null,
                beaconState = BeaconScanState.Idle,
                audioState = "未核验",
                nfcState = "未核验",
                totpState = "未核验",
                totpDisplay = ""
            )
        }
        viewModelScope.launch { loadStrategy(id) }
    }

    // region 拍照

    fun openCamera() = _uiState.update { it.copy(showCamera = true) }

    fun closeCamera() = _uiState.update { it.copy(showCamera = false) }

    /** 拍照完成 → 压缩上传 → 拿存储 key。 */
    fun onPhotoCaptured(file: File) {
        // Updates the UI before the upload starts, so the camera closes and the spinner shows at
        // once.
        _uiState.update { it.copy(showCamera = false, uploading = true, error = null) }
        viewModelScope.launch {
            // A null key means the upload failed. photoKey is then set to null, which also
            // discards any earlier photo.
            val key = photoRepository.compressAndUpload(file)
            _uiState.update {
                it.copy(
                    uploading = false,
                    photoKey = key,
                    error = if (key == null) "照片上传失败（超 2MB 或网络异常），可重拍" else null
                )
            }
        }
    }

    // endregion

    // region 核验插件

    fun startBeaconScan() = beaconScanner.start(DEMO_BEACON_UUID)

    fun verifyAudio() {
        viewModelScope.launch {
            // Status goes from "检测中…" to the result. A null result means recording was
            // unavailable. Otherwise the detected flag chooses the text, and the SNR is shown to
            // one decimal, e.g. 12.34 becomes "12.3dB".
            _uiState.update { it.copy(audioState = "检测中…") }
            val result = chirpDetector.detect()
            _uiState.update {
                it.copy(
                    audioState = when {
                        result == null -> "录音不可用（检查麦克风权限）"
                        result.detected -> "已核验（信噪比 %.1fdB）".format(result.snr)
                        else -> "未听到声波，请靠近主办方设备重试"
                    }
                )
            }
        }
    }

    /** “模拟音码采入”：按已听到声波处理。 */
    fun simulateAudioHeard() = _uiState.update { it.copy(audioState = "已核验（模拟）") }

    /** 本机播放 2 秒声波。 */
    fun playChirp() = chirpTransmitter.start(durationMs = 2000)

    /** 离开签到页时清掉 NFC 核验，下次进入需重新碰标签。 */
    fun resetNfc() = _uiState.update { it.copy(nfcState = "未核验") }

    fun onNfcTagRead(shortCode: String?) {
        // A successful read produces text starting with "已核验", the prefix that submit tests.
        _uiState.update { it.copy(nfcState = if (shortCode != null) "已核验（$shortCode）" else "标签无法识别") }
    }

    fun showTotpCode(activityId: Long) {
        val secret = totpSecrets.getOrPut(activityId) { TotpGenerator.generateSecret() }
        // Displays the code for the current moment only. This call does not refresh it later.
        _uiState.update { it.copy(totpDisplay = TotpGenerator.code(secret)) }
    }

    fun onTotpInputChange(value: String) =
        _uiState.update { it.copy(totpInput = value.filter(Char::isDigit).take(TotpGenerator.DIGITS)) }

    fun verifyTotp(activityId: Long) {
        // Calling this before showTotpCode creates a new secret that the user has never seen.
        val secret = totpSecrets.getOrPut(activityId) { TotpGenerator.generateSecret() }
        val ok = TotpGenerator.verify(secret, _uiState.value.totpInput, timeSeconds = System.currentTimeMillis() / 1000)
        _uiState.update { it.copy(totpState = if (ok) "已核验" else "动态码错误或过期") }
    }

    // endregion

    fun submit() {
        // All checks and the submitted values come from this one snapshot.
        val state = _uiState.value
        // Ignores taps while an earlier submission is still running.
        if (state.submitting) return
        val activityId = state.selectedActivityId
        if (activityId == null) {
            _uiState.update { it.copy(error = "请先创建签到活动") }
            return
        }
        if (state.identityId.isBlank()) {
            _uiState.update { it.copy(error = "请输入签到身份 ID") }
            return
        }
        // 本地前置校验：要求已启用的核验都已通过。
        val missing = buildList {
            // Beacon needs a Found state, audio and NFC need the "已核验" prefix, and TOTP needs
            // exact equality. For example, beacon and TOTP enabled with the beacon still scanning
            // gives "请先完成核验：Beacon".
            if (state.strategy.beacon && state.beaconState !is BeaconScanState.Found) add("Beacon")
            if (state.strategy.audio && !state.audioState.startsWith("已核验")) add("声波")
            if (state.strategy.nfc && !state.nfcState.startsWith("已核验")) add("NFC")
            if (state.strategy.totp && state.totpState != "已核验") add("动态码")
        }
        if (missing.isNotEmpty()) {
            _uiState.update { it.copy(error = "请先完成核验：${missing.joinToString("、")}") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(submitting = true, error = null) }
            val beaconUuid = (state.beaconState as? BeaconScanState.Found)?.beacon?.uuid
            // Audio and NFC send fixed markers instead of measured tokens. Any proof that was not
            // verified is sent as null. The photo key is sent whatever the strategy says.
            val outcome = repository.checkin(
                activityId = activityId,
                identityId = state.identityId.trim(),
                serverTimeOffset = 0L,
                photoKey = state.photoKey,
                beaconUuid = beaconUuid,
                audioToken = "audio-ok".takeIf { state.audioState.startsWith("已核验") },
                nfcTagId = "nfc-ok".takeIf { state.nfcState.startsWith("已核验") },
                totp = state.totpInput.takeIf { state.totpState == "已核验" }
            )
            // Clears the photo after any outcome so it is not reused. The outcome stays until
            // consumeOutcome is called.
            _uiState.update { it.copy(photoKey = null, submitting = false, outcome = outcome) }
        }
    }

    /**
     * Called once the UI has shown the outcome so it does not appear a second time.
     */
    fun consumeOutcome() = _uiState.update { it.copy(outcome = null) }
}
