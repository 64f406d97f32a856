/*
 * Robolectric Compose tests that drive the "我的" settings tab and then check what each tap changed
 * in stored preferences, in the DatabaseModule DAOs and on screen. Each test launches the app,
 * waits for "今日签到", switches tabs and waits for "审计日志" before acting, because clicking a node that
 * is not yet composed fails. The tests cover the theme surviving recreation, the toggle choosing
 * the activity source, and cleanup followed by logout.
 */
package cn.valviren.qiandaotong.feature.settings

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.core.database.DatabaseModule
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import cn.valviren.qiandaotong.core.designsystem.ThemeMode
import cn.valviren.qiandaotong.core.designsystem.ThemeStore
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Lazy, so the database is built only on first use; only the cleanup test uses it, and it
     * inserts rows before launchApp.
     */
    private val db by lazy { DatabaseModule.provideDatabase(appContext) }
    /**
     * One day in milliseconds: 24 × 3,600,000 = 86,400,000.
     */
    private val day = 24 * 3_600_000L

    /**
     * Adding isSelectable picks the navigation tab rather than another node whose text equals the
     * label.
     */
    private fun openTab(label: String) = rule.onNode(hasText(label) and isSelectable()).performClick()

    private fun openSettings() {
        rule.waitForText("今日签到")
        openTab("我的")
        rule.waitForText("审计日志")
    }

    @Test
    fun darkModeIsStoredAndKeptAfterRecreate() {
        val scenario = launchApp()
        openSettings()
        rule.onNodeWithText("深色").performClick()
        // Polls the stored mode until it is DARK, so the recreate below cannot run before the
        // write lands.
        waitFor { runBlocking { ThemeStore.mode(appContext).first() } == ThemeMode.DARK }
        scenario.recreate()
        rule.waitForText("审计日志")
        // Passing after recreate shows the selection is read back from ThemeStore, not held only
        // by the old activity.
        rule.onNodeWithText("深色").assertIsSelected()
    }

    @Test
    fun theMockSwitchChoosesBetweenTheServerAndTheBuiltInAnswers() {
        standIn.createActivity(title = "服务端活动")
        launchApp(mock = true)
        openSettings()
        // isToggleable must match exactly one node here; a second toggle would make the click
        // fail.
        rule.onNode(isToggleable()).performClick()
        rule.waitForText("连接真实后端")
        openTab("活动")
        rule.waitForText("服务端活动")

        openTab("我的")
        rule.onNode(isToggleable()).performClick()
        rule.waitForText("使用内置模拟数据")
        openTab("活动")
        rule.waitForText("周三课堂点名")
    }

    @Test
    fun cleanupKeepsNewerRowsAndLogoutWipesEverything() = runBlocking {
        val now = System.currentTimeMillis()
        // Rows 8 days and 1 day old; with the 7-day window only the 8-day check-in and the 8-day
        // audit log fall before the cutoff, hence the 2 in the message.
        listOf(now - 8 * day, now - day).forEach {
            db.checkinRecordDao().insert(CheckinRecordEntity(activityId = 1, identityId = "i$it", checkinTime = it, latitude = null, longitude = null))
            db.auditLogDao().insert(AuditLogEntity(action = "checkin_submit", detail = "old-or-new", createdAt = it))
        }
        launchApp()
        openSettings()
        rule.onNodeWithText("7 天").performClick()
        rule.onNodeWithText("立即清理数据").performClick()
        rule.waitForText("已清理 2 条早于 7 天 的记录")
        assertEquals(listOf(now - day), db.checkinRecordDao().observeByActivity(1).first().map { it.checkinTime })
        // Waits for the cleanup's own log entry, so the 2 counted next are the 1-day-old entry and
        // "data_cleanup".
        waitFor { runBlocking { db.auditLogDao().observeRecent().first() }.first().action == "data_cleanup" }
        assertEquals(2, db.auditLogDao().observeRecent().first().size)
        // The section title and the newest log's label.
        rule.waitUntil { rule.onAllNodesWithText("数据清理").fetchSemanticsNodes().size == 2 }

        rule.onNodeWithText("退出登录").performClick()
        // Logout empties the audit log, check-ins and activities, leaving only the section title
        // showing "数据清理".
        waitFor { runBlocking { db.auditLogDao().observeRecent().first() }.isEmpty() }
        assertTrue(db.checkinRecordDao().observeByActivity(1).first().isEmpty())
        assertTrue(db.checkinActivityDao().observeAll().first().isEmpty())
        rule.waitUntil { rule.onAllNodesWithText("数据清理").fetchSemanticsNodes().size == 1 }
    }
}
