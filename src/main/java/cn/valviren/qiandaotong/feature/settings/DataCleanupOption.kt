package cn.valviren.qiandaotong.feature.settings

/** Retention window options for local check-in data. */
enum class DataCleanupOption(val days: Int?, val displayName: String) {
    DAYS_7(7, "7 天"),
    DAYS_30(30, "30 天"),
    NEVER(null, "永不");

    /** True when a record created at [createdAt] is older than this retention window. */
    fun isExpired(createdAt: Long, now: Long): Boolean {
        // NEVER has no window, so nothing ever expires.
        val retentionDays = days ?: return false
        // 24L keeps the math in Long: 30 days is 2,592,000,000 ms, past Int range. A record
        // exactly at the boundary is kept.
        return now - createdAt > retentionDays * 24L * 60 * 60 * 1000
    }
}
