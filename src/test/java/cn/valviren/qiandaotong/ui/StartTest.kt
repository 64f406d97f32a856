/*
 * Robolectric Compose tests of the privacy-agreement gate. launchApp(agreed = false) starts with
 * no consent stored. The tests check that home and the tabs stay hidden until the consent button
 * is tapped, that consent is saved in PrivacyStore and survives recreation, and that only opening
 * the policy stores nothing.
 */
package cn.valviren.qiandaotong.ui

import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.closeLaunchedApps
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    fun close() = closeLaunchedApps()

    @Test
    fun agreementGatesTheAppThenGuestHomeAndTabsOpen() {
        val scenario = launchApp(agreed = false)
        rule.onNodeWithText("我已阅读并同意，继续").assertExists()
        // Zero matching nodes shows the gate hides both the home screen and the "我的" tab.
        assertEquals(0, rule.onAllNodesWithText("今日签到").fetchSemanticsNodes().size)
        assertEquals(0, rule.onAllNodesWithText("我的").fetchSemanticsNodes().size)

        rule.onNodeWithText("我已阅读并同意，继续").performClick()
        rule.waitForText("今日签到")
        rule.onNodeWithText("86").assertExists()
        assertTrue(runBlocking { PrivacyStore.agreed(appContext).first() })

        // The gate does not come back after recreate, which shows the agreement is read back from
        // PrivacyStore.
        scenario.recreate()
        rule.waitForText("今日签到")
        assertEquals(0, rule.onAllNodesWithText("我已阅读并同意，继续").fetchSemanticsNodes().size)

        // Exact text "签到" plus isSelectable picks the tab, not "今日签到" or "活动签到".
        val checkinTab = rule.onNode(hasText("签到") and isSelectable())
        checkinTab.performClick()
        rule.waitForText("活动签到")
        checkinTab.assertIsSelected()
    }

    @Test
    fun viewPolicyShowsThePolicyWithoutConsenting() {
        launchApp(agreed = false)
        rule.onNodeWithText("查看完整《隐私政策》").performClick()
        rule.onNodeWithText("请阅读隐私政策后再继续使用。").assertExists()
        // The policy text is shown, yet the stored flag is still false.
        assertEquals(false, runBlocking { PrivacyStore.agreed(appContext).first() })
    }
}
