package cn.valviren.qiandaotong.feature.activity

/** 活动编辑页 UI 状态：结构化草稿 + 保存进行中标志 + 已保存活动码 + 错误。 */
data class ActivityEditUiState(
    val draft: ActivityDraft = ActivityDraft(),
    val saving: Boolean = false,
    /** 保存成功后的活动码。 */
    val savedShortCode: String? = null,
    val error: String? = null
)
