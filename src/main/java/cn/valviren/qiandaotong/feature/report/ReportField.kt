/*
 * Lists the exportable report columns, each with its key and a sensitive flag, plus maskPhone,
 * which masks only 11-character strings: 13812345678 becomes 138****5678, and other lengths pass
 * unchanged.
 */
@file:JvmName("ReportFieldKt")

package cn.valviren.qiandaotong.feature.report

/**
 * 报告字段。key 为字段名，sensitive=true 表示敏感字段。
 */
enum class ReportField(val key: String, val sensitive: Boolean) {
    IDENTITY_ID("identityId", false),
    CHECKIN_TIME("checkinTime", false),
    LATE("late", false),
    RISK_FLAGS("riskFlags", false),
    PHONE("phone", true),
    PHOTO_URL("photoUrl", false),
}

/** 手机号脱敏：11 位取 前3位****后4位，其余原样返回。 */
fun maskPhone(phone: String): String =
    if (phone.length == 11) "${phone.take(3)}****${phone.substring(7)}" else phone
