package cn.valviren.qiandaotong.core.rule

import java.math.BigDecimal

/**
 * 围栏配置。
 * layers 为同心圆半径列表（米）。
 */
data class FenceConfig(
    val centerLat: BigDecimal,
    val centerLng: BigDecimal,
    val radiusM: Int,
    val layers: List<Int> = listOf(radiusM)
)
