/*
 * Checks report export from the dashboard: a local CSV with the chosen columns, a server export
 * that is polled until a download link appears, failure of that polling, and refusal when no
 * column is chosen. openReport seeds two check-ins, one before the start and one after, and opens
 * the export screen. csv() names the file the local export writes for that activity under the
 * app's external files directory.
 */
package cn.valviren.qiandaotong.feature.report

import android.os.Looper
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.idleFor
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.openDashboard
import cn.valviren.qiandaotong.seedCheckin
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForAuditLog
import cn.valviren.qiandaotong.waitForText
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ReportTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    private var activityId = 0L

    private fun openReport() {
        // R01 one minute before the start counts as on time (准时), and R02 one minute after it
        // counts as late (迟到).
        val start = System.currentTimeMillis() - 600_000
        activityId = standIn.createActivity(start = start)
        standIn.seedCheckin(activityId, "R01", start - 60_000)
        standIn.seedCheckin(activityId, "R02", start + 60_000)
        launchApp(mock = false)
        rule.openDashboard()
        rule.onNodeWithText("导出").performClick()
        rule.waitForText("报表导出")
    }

    private fun csv() = File(appContext.getExternalFilesDir(null), "reports/签到报表_$activityId.csv")

    @Test
    fun localExportWritesTheChosenColumnsAndIsAudited() {
        openReport()
        // Unticks the risk column, leaving the three columns in the header below.
        rule.onNodeWithText("风险标记").performClick()
        rule.onNodeWithText("立即本地导出（CSV）").performClick()
        rule.waitForText("已生成：${csv().absolutePath}")
        val lines = csv().readLines()
        assertEquals("签到ID,签到时间,是否迟到", lines[0])
        // Rows are sorted by ID because their order in the file is not checked; c[0] is the ID and
        // c[2] the lateness column.
        assertEquals(listOf("R01" to "准时", "R02" to "迟到"), lines.drop(1).map { it.split(",").let { c -> c[0] to c[2] } }.sortedBy { it.first })
        waitForAuditLog("report_export")
    }

    @Test
    fun serverExportCompletesWithADownloadLink() {
        openReport()
        rule.onNodeWithText("服务端导出 Excel（异步）").performClick()
        waitFor { standIn.server.tasks.isNotEmpty() }
        val task = standIn.server.tasks.values.single()
        // The app polls once a second.
        repeat(5) { rule.idleFor(1) }
        // Five one-second idles give the polling enough ticks to see the task finish.
        assertEquals("DONE", task["status"])
        rule.waitForText("（分享：${task["downloadUrl"]}）", substring = true)
        // Fetches the link and expects CSV content with the identityId,checkinTime header.
        assertTrue(String(java.net.URL(task["downloadUrl"] as String).readBytes()).startsWith("identityId,checkinTime"))
    }

    @Test
    fun aFailedStatusQueryEndsTheServerExportWithAnError() {
        openReport()
        rule.onNodeWithText("服务端导出 Excel（异步）").performClick()
        rule.waitForText("已提交，完成后给出下载链接", substring = true)
        // The server stops after the task is submitted, so the next status query fails.
        standIn.server.stop()
        rule.waitUntil(10_000) {
            // Each check advances the main looper by one second, so the polling ticks run while
            // waitUntil waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            rule.onAllNodesWithText("任务状态查询失败，请用本地导出").fetchSemanticsNodes().isNotEmpty()
        }
        // After the failure, local export stays available.
        rule.onNodeWithText("立即本地导出（CSV）").assertIsEnabled()
    }

    @Test
    fun noFieldIsRefusedAndNothingIsWritten() {
        openReport()
        // Clicking all four columns unticks each of them.
        listOf("签到ID", "签到时间", "是否迟到", "风险标记").forEach { rule.onNodeWithText(it).performClick() }
        rule.onNodeWithText("立即本地导出（CSV）").performClick()
        rule.waitForText("至少选择一个字段")
        assertFalse(csv().exists())
    }
}
