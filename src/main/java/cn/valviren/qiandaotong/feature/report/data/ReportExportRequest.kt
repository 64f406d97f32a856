/*
 * Export request body; fields carries the key of each chosen ReportField.
 */
package cn.valviren.qiandaotong.feature.report.data

data class ReportExportRequest(
    val activityId: Long,
    val fields: List<String>,
    val maskPhone: Boolean,
)
