/*
 * Holds the input for saving an activity: a location with radius and fence layers, a check-in time
 * window, mode, strategy and materials.
 */
package cn.valviren.qiandaotong.feature.activity.data

import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig

/**
 * The id defaults to null and materials to an empty list, so callers may omit both.
 */
data class ActivityUpsertRequest(
    val id: Long? = null,
    val title: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val radiusM: Int,
    val fenceLayers: List<Int>,
    val checkinStart: Long,
    val checkinEnd: Long,
    val mode: Int,
    val strategy: StrategyConfig,
    val materials: List<MaterialItem> = emptyList()
)
