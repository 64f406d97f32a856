/*
 * Describes an activity as returned, adding status, an optional short code and a creation time to
 * the saved fields.
 */
package cn.valviren.qiandaotong.feature.activity.data

import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig

/**
 * The address may be null; fence layers default to a single entry of 100, and strategy defaults to
 * StrategyConfig.DEFAULT.
 */
data class ActivityVo(
    val id: Long,
    val title: String,
    val address: String?,
    val latitude: Double,
    val longitude: Double,
    val radiusM: Int,
    val fenceLayers: List<Int> = listOf(100),
    val checkinStart: Long,
    val checkinEnd: Long,
    val mode: Int,
    val strategy: StrategyConfig = StrategyConfig.DEFAULT,
    val materials: List<MaterialItem> = emptyList(),
    val status: Int,
    val shortCode: String? = null,
    val createdAt: Long
)
