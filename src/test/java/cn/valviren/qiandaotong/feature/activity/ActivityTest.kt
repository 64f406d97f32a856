/*
 * Runs activity management end to end against StandInRule with the mock switch off, so saves and
 * deletes reach its server. ActivityTest creates, edits and deletes through the UI and checks the
 * server's stored map at each step; it also checks the empty-title error. ReminderTest saves
 * through the edit view model and checks that a unique WorkManager job is enqueued fifteen minutes
 * before the start. It then runs CheckinReminderWorker by hand and reads the posted notification.
 */
package cn.valviren.qiandaotong.feature.activity

import android.Manifest
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.startup.InitializationProvider
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.DelegatingWorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.feature.settings.reminder.CheckinReminderWorker
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.saveActivity
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForText
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * "我的活动" marks the activities tab as loaded.
     */
    private fun openActivitiesTab() {
        rule.waitForText("今日签到")
        rule.onNode(hasText("活动") and isSelectable()).performClick()
        rule.waitForText("我的活动")
    }

    /**
     * Requiring a set-text action picks the input field rather than other text carrying the same
     * label.
     */
    private fun field(label: String) = rule.onNode(hasText(label) and hasSetTextAction())

    @Test
    fun createEditAndDeleteAnActivityOnTheServer() {
        val scenario = launchApp(mock = false)
        // As on a device, WorkManager is up: saving clears a reminder whose moment has passed.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "cn.valviren.qiandaotong.androidx-startup")
        openActivitiesTab()
        rule.onNodeWithText("新建活动").performClick()
        field("活动名称").performTextInput("周三例会")
        rule.onNodeWithText("选择签到位置").performClick()
        field("纬度").performTextInput("36.6615")
        field("经度").performTextInput("117.02")
        rule.onNodeWithText("确认位置").performClick()
        rule.waitForText("位置：36.661500, 117.020000（点击重选）")
        rule.onNodeWithText("签到策略：GPS + 0 项核验").performClick()
        // Index 1 is the toggle that the server stores as strategy "photo", as the assertion below
        // shows; the label then reads one check.
        rule.onAllNodes(isToggleable())[1].performClick()
        rule.onNodeWithText("保存策略").performClick()
        rule.waitForText("签到策略：GPS + 1 项核验")
        // These buttons set the start to now and the end to one hour later.
        rule.onNodeWithText("开始：点击设为现在").performClick()
        rule.onNodeWithText("结束：点击设为一小时后").performClick()
        rule.onNodeWithText("保存").performClick()

        // After saving, a dialog shows the link and the short code the server assigned.
        rule.waitForText("签到链接")
        val stored = standIn.server.activities.values.single()
        assertEquals("周三例会", stored["title"])
        assertEquals(true, (stored["strategy"] as Map<*, *>)["photo"])
        rule.onNodeWithText("活动短码：${stored["shortCode"]}").assertExists()
        rule.onNodeWithText("关闭").performClick()
        rule.waitForText("周三例会")

        rule.onNodeWithText("周三例会").performClick()
        rule.onNodeWithText("编辑").performClick()
        rule.waitForText("编辑活动")
        field("活动名称").performTextReplacement("周三例会（改）")
        rule.onNodeWithText("保存").performClick()
        // First the server must hold the new title, then the edit screen must have closed.
        rule.waitUntil(10_000) { standIn.server.activities.values.single()["title"] == "周三例会（改）" }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("编辑活动").fetchSemanticsNodes().isEmpty() }

        // Back press returns from the activity's page to the list, where "删除" deletes it on the
        // server and removes it from the list.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("我的活动")
        rule.onNodeWithText("删除").performClick()
        rule.waitUntil(10_000) { standIn.server.activities.isEmpty() }
        rule.waitUntil { rule.onAllNodesWithText("周三例会（改）").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun savingWithoutATitleShowsTheErrorAndSendsNothing() {
        launchApp(mock = false)
        openActivitiesTab()
        rule.onNodeWithText("新建活动").performClick()
        // With nothing filled in, saving only shows the error, and the server's map stays empty.
        rule.onNodeWithText("保存").performClick()
        rule.waitForText("请完善标题、位置、签到起止时间")
        assertTrue(standIn.server.activities.isEmpty())
    }
}

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @get:Rule
    val standIn = StandInRule()

    @Test
    fun aCreatedActivityGetsItsReminderFifteenMinutesBeforeTheStartAndItNotifies() {
        // The start is one hour ahead, so the reminder should be due in about 45 minutes.
        val start = System.currentTimeMillis() + 3_600_000
        val scenario = launchApp(mock = false)
        // The host's part: a device starts the manifest's providers, WorkManager's initializer among them.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "cn.valviren.qiandaotong.androidx-startup")
        // Saving through the view model skips the form.
        scenario.saveActivity("晨会", start)
        waitFor { standIn.server.activities.isNotEmpty() }
        val id = standIn.server.activities.keys.single()
        val works = WorkManager.getInstance(appContext)
        // The work is named after the activity id, so it can be found only once the server has
        // assigned one.
        waitFor { works.getWorkInfosForUniqueWork("checkin_reminder_$id").get().isNotEmpty() }
        val info = works.getWorkInfosForUniqueWork("checkin_reminder_$id").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        val expectedDelay = start - 15 * 60_000 - System.currentTimeMillis()
        // expectedDelay is the start minus 15 minutes minus now, about 2_700_000 ms; the 15 s of
        // slack covers the time between scheduling and this read.
        assertTrue(abs(info.initialDelayMillis - expectedDelay) < 15_000)

        // Notification permission is granted first, so the worker may post.
        shadowOf(appContext as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val input = Data.Builder()
            .putString(CheckinReminderWorker.KEY_TITLE, "晨会")
            .putLong(CheckinReminderWorker.KEY_ACTIVITY_ID, id)
            .build()
        // The worker is built and run directly with the same input keys, not through WorkManager.
        val worker = CheckinReminderWorker(appContext, workerParameters(input))
        assertEquals(ListenableWorker.Result.success(), runBlocking { worker.doWork() })
        val posted = shadowOf(appContext.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("「晨会」的签到即将开始，请提醒参会人准时签到", posted.extras.getString(Notification.EXTRA_TEXT))
    }

    private fun workerParameters(input: Data): WorkerParameters {
        val executor = Executors.newSingleThreadExecutor()
        // Each call returns a future already completed with null; it serves as the progress and
        // foreground updater, so a worker's calls to them return at once.
        val done = { SettableFuture.create<Void>().apply { set(null) } }
        return WorkerParameters(
            UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0, executor,
            Dispatchers.Default, WorkManagerTaskExecutor(executor), DelegatingWorkerFactory(),
            { _, _, _ -> done() }, { _, _, _ -> done() },
        )
    }
}
