package cn.valviren.qiandaotong.feature.checkin

import cn.valviren.qiandaotong.core.ble.BeaconScanState
import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.feature.checkin.data.CheckinOutcome
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig

/**
 * 签到页 UiState。
 */
data class CheckinUiState(
    val activities: List<CheckinActivityOption> = emptyList(),
    val selectedActivityId: Long? = null,
    /** 当前账号对应的 identityId。 */
    val identityId: String = "",
    val strategy: StrategyConfig = StrategyConfig.DEFAULT,
    // ===== 共用凭证 =====
    val photoKey: String? = null,
    val uploading: Boolean = false,
    val showCamera: Boolean = false,
    // ===== 蓝牙 =====
    val beaconState: BeaconScanState = BeaconScanState.Idle,
    // ===== 声波 =====
    val audioState: String = "未核验",
    // ===== NFC =====
    val nfcState: String = "未核验",
    // ===== TOTP =====
    val totpInput: String = "",
    val totpDisplay: String = "",
    val totpState: String = "未核验",
    // ===== 提交 =====
    val submitting: Boolean = false,
    val outcome: CheckinOutcome? = null,
    val error: String? = null,
    // ===== 材料 =====
    val materials: List<MaterialItem> = emptyList(),
)
