/*
 * Holds an activity being edited as an immutable value whose defaults describe a new,
 * unsynced-free draft, and derives from its fields whether it may be saved; the companion holds
 * the mode, status and radius codes the fields use.
 */
package cn.valviren.qiandaotong.feature.activity

import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig

import java.math.BigDecimal

/**
 * 活动编辑本地草稿。
 *
 * 可保存性：须有名称、坐标、签到时间窗（结束晚于开始），且半径与各阈值层半径须在
 * 5–2000m 有效区间、阈值层按距离升序。
 */
data class ActivityDraft(
    val id: Long? = null,
    val title: String = "",
    val address: String = "",
    val latitude: BigDecimal? = null,
    val longitude: BigDecimal? = null,
    val radiusM: Int = 100,
    val fenceLayers: List<Int> = listOf(100),
    /** 签到时间窗起止；null 表示未指定。 */
    val checkinStart: Long? = null,
    val checkinEnd: Long? = null,
    val mode: Int = MODE_DIRECT,
    val strategy: StrategyConfig = StrategyConfig.DEFAULT,
    val materials: List<MaterialItem> = emptyList(),
    /** 活动状态：0 草稿 / 1 已配置 / 2 进行中 / 3 已结束。 */
    val status: Int = STATUS_DRAFT,
    /** 草稿版本：新建保存时置 1。 */
    val version: Int = 0,
    /** false 表示只存在本地、尚未同步到服务端。 */
    val synced: Boolean = true,
) {
    /**
     * For example, radius 100 with layers [50, 200] passes, while [200, 50] fails the sorted check
     * and [3] fails the 5–2000 range; an equal or missing start and end also fails, and so does an
     * empty title.
     */
    val isSaveable: Boolean
        get() = title.isNotBlank() &&
            latitude != null && longitude != null &&
            checkinStart != null && checkinEnd != null && checkinEnd > checkinStart &&
            radiusM in RADIUS_MIN..RADIUS_MAX &&
            fenceLayers.all { it in RADIUS_MIN..RADIUS_MAX } &&
            fenceLayers == fenceLayers.sorted()

    companion object {
        const val MODE_DIRECT = 0
        const val MODE_PREREGISTER = 1

        const val STATUS_DRAFT = 0
        const val STATUS_CONFIGURED = 1
        const val STATUS_ONGOING = 2
        const val STATUS_FINISHED = 3

        // Inclusive bounds in metres, applied to radiusM and to every fence layer.
        const val RADIUS_MIN = 5
        const val RADIUS_MAX = 2000
    }
}
