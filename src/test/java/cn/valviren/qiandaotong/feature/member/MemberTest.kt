/*
 * Checks the dashboard's members tab: adding an observer, removing a member and refusing a short
 * phone number. openMembers creates the default activity with one member of role 1, opens the
 * members tab and waits for that number. It keeps activityId so that phones() reads the server's
 * member list for the same activity.
 */
package cn.valviren.qiandaotong.feature.member

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.openDashboard
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForAuditLog
import cn.valviren.qiandaotong.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MemberTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    private var activityId = 0L

    private fun openMembers() {
        activityId = standIn.createActivity()
        standIn.post("member/add", "{\"activityId\":$activityId,\"phone\":\"13900000001\",\"role\":1}")
        launchApp(mock = false)
        rule.openDashboard()
        rule.onNodeWithText("成员").performClick()
        rule.waitForText("13900000001")
    }

    private fun phones() = standIn.server.membersOf(activityId).map { it["phone"] }

    @Test
    fun addAnObserverThenRemoveTheListedMember() {
        openMembers()
        rule.onNode(hasText("成员手机号") and hasSetTextAction()).performTextInput("13900000002")
        // Choosing observer stores role 2 on the server, as the assertion below expects.
        rule.onNodeWithText("观察员").performClick()
        rule.onNodeWithText("添加成员").performClick()
        rule.waitForText("已添加", substring = true)
        assertEquals(2L, standIn.server.membersOf(activityId).single { it["phone"] == "13900000002" }["role"])
        // The new member is listed with the middle four digits starred.
        rule.onNodeWithText("139****0002").assertExists()

        rule.onNodeWithText("13900000001").assertExists()
        // The first remove button belongs to 13900000001, so only the new number remains.
        rule.onAllNodesWithText("移除")[0].performClick()
        waitFor { phones() == listOf("13900000002") }
        waitForAuditLog("member_remove")
    }

    @Test
    fun aTenDigitPhoneIsRefused() {
        openMembers()
        // Ten digits, one short of the required eleven.
        rule.onNode(hasText("成员手机号") and hasSetTextAction()).performTextInput("1390000000")
        rule.onNodeWithText("添加成员").performClick()
        rule.waitForText("请输入 11 位手机号")
        // settle gives any stray request time to arrive before the list is read back unchanged.
        settle()
        assertEquals(listOf("13900000001"), phones())
    }
}
