/*
 * Export task returned by both report endpoints; downloadUrl is nullable.
 */
package cn.valviren.qiandaotong.feature.report.data

data class ReportTaskDto(
    val taskId: String,
    val status: String,
    val downloadUrl: String? = null,
)
