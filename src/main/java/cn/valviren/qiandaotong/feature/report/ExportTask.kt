/*
 * Holds a server export task's id, status and optional download URL.
 */
package cn.valviren.qiandaotong.feature.report

data class ExportTask(
    val taskId: String,
    val status: Status,
    val downloadUrl: String? = null,
) {
    enum class Status { PENDING, RUNNING, DONE, FAILED }
}
