/*
 * Drives phone-and-SMS login end to end against the standIn server, and checks what happens to
 * activities saved while that server was down. openLoginAndSendCode takes the app from the home
 * screen to a sent code. Each test then types either the code the server recorded for the phone or
 * a wrong one. The two draft tests stop the server, save locally, then restart it on the same port
 * before logging in. That stop, save, start order is what puts the save on the offline draft path,
 * and after login the tests wait for the server's activity map to reach the expected state.
 */
package cn.valviren.qiandaotong.feature.auth

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.ViewModelProvider
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.saveActivity
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.ui.MainViewModel
import cn.valviren.qiandaotong.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * One number is used for every login, and it is also the key into the server's smsCodes map,
     * so the code read back is the one issued for this request.
     */
    private val phone = "13800138000"

    private fun openLoginAndSendCode() {
        rule.waitForText("今日签到")
        rule.onNodeWithText("登录").performClick()
        rule.onNode(hasText("手机号") and hasSetTextAction()).performTextInput(phone)
        rule.onNodeWithText("发送验证码").performClick()
        // The countdown text appears only after the send succeeded, so once it shows, the server
        // already holds a code for the phone and smsCodes can be read.
        rule.waitForText("s 后重发", substring = true)
    }

    @Test
    fun loginWithTheIssuedCodeReturnsAndSyncsOfflineDraftsOnce() {
        // The port is read before stopping so the server can come back at the same address the
        // running app already uses.
        val port = standIn.server.port()
        standIn.server.stop()
        val scenario = launchApp(mock = false)
        // Saved while the server is unreachable: kept locally as an unsynced draft.
        scenario.saveActivity("离线草稿", start = System.currentTimeMillis() + 3_600_000)
        rule.waitForText("今日签到")
        // Restarting only after the save keeps the save itself on the offline path.
        standIn.start(port)

        openLoginAndSendCode()
        // getValue throws if the server recorded no code for this phone.
        rule.onNode(hasText("验证码") and hasSetTextAction()).performTextInput(standIn.server.smsCodes.getValue(phone))
        rule.onNodeWithText("登录").performClick()
        rule.waitForText("今日签到")
        // The draft is uploaded in the background after login, so the map is polled for up to 10 s
        // instead of checked at once.
        rule.waitUntil(10_000) { standIn.server.activities.isNotEmpty() }
        assertEquals(listOf("离线草稿"), standIn.server.activities.values.map { it["title"] })
        settle() // the first sync marks the draft synced locally

        // A second, direct sync: if the draft had not been marked synced, it would be uploaded
        // again and the count below would be 2.
        scenario.onActivity { ViewModelProvider(it)[MainViewModel::class.java].syncPendingDrafts() }
        settle()
        assertEquals(1, standIn.server.activities.size)
    }

    @Test
    fun anEditSavedOfflineIsSentAsAnUpdateAfterLogin() {
        standIn.createActivity(title = "晨会")
        // The default activity, listed below as 周三例会, is the one edited; its id keys every later
        // server lookup.
        val id = standIn.createActivity()
        val scenario = launchApp(mock = false)
        rule.refreshActivitiesThenOpen("活动")
        rule.onNodeWithText("周三例会").performClick()
        rule.onNodeWithText("编辑").performClick()
        rule.waitForText("编辑活动")
        val port = standIn.server.port()
        // Snapshot of the server's activities taken before the stop; putAll below puts them back
        // after the restart so the update can find the activity by id.
        val kept = standIn.server.activities.toMap()
        standIn.server.stop()
        rule.onNode(hasText("活动名称") and hasSetTextAction()).performTextReplacement("周三例会（改）")
        rule.onNodeWithText("保存").performClick()
        rule.waitForText("保存失败，已存本地草稿，联网后自动转正")
        standIn.start(port)
        standIn.server.activities.putAll(kept)

        // The list refreshes from the server again and keeps the edit that is not yet synced.
        val back = { scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() } }
        // Presses back until the list titled 我的活动 shows, however many screens deep the editor was.
        while (rule.onAllNodesWithText("我的活动").fetchSemanticsNodes().isEmpty()) back()
        settle()
        // The list shows the unsynced edited title even though the server copy still has the old
        // one.
        rule.onNodeWithText("周三例会（改）").assertExists()
        // One more back leaves the list for the home screen, where the login button is.
        back()
        openLoginAndSendCode()
        rule.onNode(hasText("验证码") and hasSetTextAction()).performTextInput(standIn.server.smsCodes.getValue(phone))
        rule.onNodeWithText("登录").performClick()
        rule.waitForText("今日签到")
        // Waits until the entry under the same id carries the new title, which shows the edit was
        // applied to the existing activity.
        rule.waitUntil(10_000) { standIn.server.activities.getValue(id)["title"] == "周三例会（改）" }
        // Exactly two titles means the edit did not create a third activity.
        assertEquals(listOf("晨会", "周三例会（改）"), standIn.server.activities.values.map { it["title"] })
        // Updated in place: the activity keeps its short code, so its check-in link still works.
        assertEquals(kept.getValue(id)["shortCode"], standIn.server.activities.getValue(id)["shortCode"])
    }

    @Test
    fun wrongCodeShowsTheServersMessageAndStays() {
        launchApp(mock = false)
        openLoginAndSendCode()
        // A fixed wrong code replaces whatever the field held.
        rule.onNode(hasText("验证码") and hasSetTextAction()).performTextReplacement("000000")
        rule.onNodeWithText("登录").performClick()
        rule.waitForText("验证码错误或已过期")
        // After the error the login screen stays open.
        rule.onNodeWithText("手机号登录").assertExists()
    }
}
