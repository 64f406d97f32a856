package cn.valviren.qiandaotong.feature.report

/**
 * 报告字段。key 为字段名，sensitive=true 表示敏感字段。
 */
enum class ReportField(val key: String, val sensitive: Boolean) {
    IDENTITY_ID("identityId", false),
    CHECKIN_TIME("checkinTime", false),
    LATE("late", false),
    RISK_FLAGS("riskFlags", false),
    /**
     * PHONE is the only entry with sensitive set to true.
     */
    PHONE("phone", true),
    PHOTO_URL("photoUrl", false),
}
