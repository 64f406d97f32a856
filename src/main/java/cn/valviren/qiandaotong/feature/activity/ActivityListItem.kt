package cn.valviren.qiandaotong.feature.activity

/** 活动列表项 UI 模型 */
data class ActivityListItem(
    val id: Long,
    val title: String,
    val address: String,
    val radiusM: Int,
    val statusLabel: String,
    val unsynced: Boolean,
)
