/*
 * Holds one earlier check-in: identity, device, coordinates and check-in time.
 */
package cn.valviren.qiandaotong.core.rule

import java.math.BigDecimal

data class HistoryRecord(
    val identityId: String,
    val deviceId: String,
    val latitude: BigDecimal,
    val longitude: BigDecimal,
    val checkinTime: Long
)
