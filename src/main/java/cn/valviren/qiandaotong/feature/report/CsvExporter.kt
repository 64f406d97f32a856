/*
 * Builds a CSV string in memory from report rows. toCsv chooses the columns and writes a header
 * line from HEADERS. It then writes one line per row: fieldValue renders each cell and escape
 * quotes it when needed. The result is returned to the caller, not written anywhere here.
 */
package cn.valviren.qiandaotong.feature.report

import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 本地 CSV 导出。
 *  - 按所选字段列拼表头 + 行；未选字段时默认导出签到ID和签到时间；手机号列经 [maskPhone] 脱敏
 *  - 值中含逗号/引号/换行时按 RFC 4180 加引号转义
 */
object CsvExporter {

    private val HEADERS = mapOf(
        ReportField.IDENTITY_ID to "签到ID",
        ReportField.CHECKIN_TIME to "签到时间",
        ReportField.LATE to "是否迟到",
        ReportField.RISK_FLAGS to "风险标记",
        ReportField.PHONE to "手机号",
        ReportField.PHOTO_URL to "照片链接",
    )

    fun toCsv(rows: List<ReportRow>, fields: List<ReportField>): String {
        // An empty field list falls back to identity ID and check-in time, so the output never has
        // zero columns.
        val cols = fields.ifEmpty {
            listOf(ReportField.IDENTITY_ID, ReportField.CHECKIN_TIME)
        }
        // The formatter is created on each call and passed down, so separate exports never share
        // one SimpleDateFormat instance.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val sb = StringBuilder()
        // The header and every row, including the last, end with a bare \n.
        sb.append(cols.joinToString(",") { HEADERS[it] ?: "" }).append('\n')
        rows.forEach { row ->
            sb.append(
                cols.joinToString(",") { col -> escape(fieldValue(col, row, fmt)) }
            ).append('\n')
        }
        return sb.toString()
    }

    private fun fieldValue(col: ReportField, row: ReportRow, fmt: SimpleDateFormat): String =
        when (col) {
            ReportField.IDENTITY_ID -> row.identityId
            ReportField.CHECKIN_TIME -> fmt.format(Date(row.checkinTime))
            ReportField.LATE -> if (row.late) "迟到" else "准时"
            // Risk flags become their descriptions joined with |, which is quoted only if a
            // description itself contains a separator.
            ReportField.RISK_FLAGS -> RiskRuleEngine.describe(row.riskFlags).joinToString("|")
            ReportField.PHONE -> maskPhone(row.identityId)
            ReportField.PHOTO_URL -> row.photoUrl.orEmpty()
        }

    /**
     * For example, a"b,c becomes "a""b,c" with the inner quote doubled and the whole value
     * wrapped, while a value without comma, quote, CR or LF passes unchanged.
     */
    internal fun escape(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) {
            "\"" + value.replace("\"", "\"\"") + "\""
        } else value
}
