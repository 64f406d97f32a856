/*
 * Describes one check-in activity: place and radius, time window, mode and status codes, optional
 * strategy and materials JSON, and whether it matches the remote copy.
 */
package cn.valviren.qiandaotong.core.database.entity

import java.math.BigDecimal

data class CheckinActivityEntity(
    val id: Long,
    val title: String,
    val address: String?,
    val latitude: BigDecimal?,
    val longitude: BigDecimal?,
    val radiusM: Int,
    val checkinStart: Long,
    val checkinEnd: Long,
    /** 签到模式编码 */
    val mode: Int,
    /** 策略参数 JSON */
    val strategyJson: String?,
    /** 材料 JSON */
    val materialsJson: String? = null,
    /** 状态编码 */
    val status: Int,
    val createdAt: Long,
    /** true=已与远端同步 */
    val synced: Boolean = true,
)
