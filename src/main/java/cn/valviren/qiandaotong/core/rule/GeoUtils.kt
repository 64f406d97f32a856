/*
 * Computes spherical-Earth distances between BigDecimal coordinates and builds fence and travel
 * checks on them. distanceMeters applies Haversine in Double precision; fenceExceedMeters,
 * layerIndex and isImpossibleTravel each call it, then compare the distance against a shrunk
 * radius, a layer list or a speed limit.
 */
package cn.valviren.qiandaotong.core.rule

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 地理工具：Haversine 距离计算与格式化。
 */
object GeoUtils {
    private const val EARTH_RADIUS_M = 6_371_000.0

    /**
     * Haversine 球面距离（米）。
     * 公式：a=sin²(Δφ/2)+cos φ1·cos φ2·sin²(Δλ/2); c=2·atan2(√a,√(1−a)); d=R·c
     */
    fun distanceMeters(
        lat1: BigDecimal, lng1: BigDecimal,
        lat2: BigDecimal, lng2: BigDecimal
    ): Double {
        val rLat1 = Math.toRadians(lat1.toDouble())
        val rLat2 = Math.toRadians(lat2.toDouble())
        val dLat = Math.toRadians(lat2.toDouble() - lat1.toDouble())
        val dLng = Math.toRadians(lng2.toDouble() - lng1.toDouble())
        val a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
            Math.cos(rLat1) * Math.cos(rLat2) *
            Math.sin(dLng / 2) * Math.sin(dLng / 2)
        return EARTH_RADIUS_M * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a))
    }

    /** 围栏超出距离（米）：distance − (radius − GPS accuracy)，≤0 表示围栏内 */
    fun fenceExceedMeters(
        centerLat: BigDecimal, centerLng: BigDecimal,
        radiusM: Int,
        lat: BigDecimal, lng: BigDecimal,
        accuracyM: Double = 0.0
    ): Double {
        // Accuracy shrinks the radius: radius 100 with accuracy 30 gives 70, so a point 80 m away
        // exceeds by 10; accuracy above the radius clamps to 0.
        val effectiveRadius = (radiusM - accuracyM).coerceAtLeast(0.0)
        val distance = distanceMeters(centerLat, centerLng, lat, lng)
        return (distance - effectiveRadius).coerceAtLeast(0.0)
    }

    /** 围栏层级索引（0=最内层，-1=超出所有层），按 layers 升序 */
    fun layerIndex(
        centerLat: BigDecimal, centerLng: BigDecimal,
        layers: List<Int>,
        lat: BigDecimal, lng: BigDecimal
    ): Int {
        val distance = distanceMeters(centerLat, centerLng, lat, lng)
        // Returns -1 for an empty list or when every layer is smaller than the distance.
        return layers.indexOfFirst { distance <= it }
    }

    /** 相邻两次定位是否不可能旅行（速度>500m/min） */
    fun isImpossibleTravel(
        lat1: BigDecimal, lng1: BigDecimal, time1: Long,
        lat2: BigDecimal, lng2: BigDecimal, time2: Long
    ): Boolean {
        val minutes = (time2 - time1) / 60_000.0
        // Equal or reversed timestamps return false instead of dividing by zero.
        if (minutes <= 0) return false
        val distance = distanceMeters(lat1, lng1, lat2, lng2)
        val speedMpm = distance / minutes
        // Example: 1,200 m over 120,000 ms is 600 m/min, so true.
        return speedMpm > 500.0
    }

    /** 格式化坐标：6 位小数 */
    fun format(value: BigDecimal): String =
        value.setScale(6, RoundingMode.HALF_UP).toPlainString()
}
