/*
 * Checks the workspace desk, where staff check an attendee in by hand with a reason. openDesk
 * creates the default activity and opens the workspace form from the check-in tab. It then picks
 * the activity and types attendee ID B07, so each test only chooses a reason and submits. One test
 * expects a server record marked for manual review and an audit entry; the other expects an empty
 * free-text reason to be stopped before anything is sent.
 */
package cn.valviren.qiandaotong.feature.checkin

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitForAuditLog
import cn.valviren.qiandaotong.waitForText
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CheckinDeskTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun openDesk() {
        standIn.createActivity()
        launchApp(mock = false)
        rule.refreshActivitiesThenOpen("签到")
        rule.onNodeWithText("前往工作区填写表格").performClick()
        rule.waitForText("工作区签到")
        rule.waitForText("周三例会")
        rule.onNodeWithText("周三例会").performClick()
        rule.onNode(hasText("参会人身份 ID") and hasSetTextAction()).performTextInput("B07")
    }

    @Test
    fun makeUpCheckInWithAReasonReachesTheServerForReviewAndIsAudited() {
        openDesk()
        rule.onNodeWithText("参会人未带手机").performClick()
        // The form's only toggleable node is switched on before submitting.
        rule.onNode(isToggleable()).performClick()
        rule.onNodeWithText("提交").performClick()
        rule.waitForText("人工核验签到成功")

        // single() fails if no record, or more than one, reached the server.
        val record = standIn.server.checkins.single()
        assertEquals(true, record["manualReview"])
        assertEquals("补签 - 参会人未带手机", record["reason"])
        // The recorded time must sit about 1_800_000 ms before now, within a one-minute margin;
        // submitting at time T should store a value near T − 1_800_000.
        assertTrue(abs(System.currentTimeMillis() - 1_800_000 - record["checkinTime"] as Long) < 60_000)
        // The audit entry is waited for rather than asserted at once.
        waitForAuditLog("manual_checkin")
    }

    @Test
    fun otherWithoutTextIsRefused() {
        openDesk()
        rule.onNodeWithText("其他（手动填写）").performClick()
        rule.onNodeWithText("提交").performClick()
        rule.waitForText("请填写代签/补签原因")
        // settle gives any stray request time to arrive before checking that the server received
        // none.
        settle()
        assertTrue(standIn.server.checkins.isEmpty())
    }
}
