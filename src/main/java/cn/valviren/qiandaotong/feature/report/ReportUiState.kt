package cn.valviren.qiandaotong.feature.report

/** 导出页状态。 */
data class ReportUiState(
    val selectedFields: Set<ReportField> = setOf(
        ReportField.IDENTITY_ID, ReportField.CHECKIN_TIME, ReportField.LATE, ReportField.RISK_FLAGS,
    ),
    val exporting: Boolean = false,
    val localPath: String? = null,
    val serverTaskId: String? = null,
    val serverStatus: String? = null,
    val downloadUrl: String? = null,
    val error: String? = null,
)
