/*
 * Checks the organiser dashboard for an activity seeded with two check-ins and three members. It
 * covers the attendance figure, the record list and risk-only filter, big-screen mode, the members
 * tab, export and edit entry points, the view model's switch between activities, and the local
 * fallback. seed registers check-ins through seedCheckin and members through member/add.
 * openSeededDashboard waits for the server's rate to appear before a test goes on.
 */
package cn.valviren.qiandaotong.feature.dashboard

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.feature.checkin.CheckinViewModel
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.openDashboard
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.seedCheckin
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForText
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Ten minutes ago, so the activity has started; the seeded check-ins fall one minute before
     * and one minute after it.
     */
    private val start = System.currentTimeMillis() - 600_000

    /** Two check-ins, one after the start and one flagged, both locally and on the server. */
    private fun seed(): Long {
        val id = standIn.createActivity(start = start)
        standIn.seedCheckin(id, "C01", start - 60_000)
        standIn.seedCheckin(id, "C02", start + 60_000, outOfFence = true)
        // Three members with role 2; two check-ins out of three show as 66, the fraction cut
        // rather than rounded to 67.
        listOf("13800000001", "13800000002", "13800000003").forEach {
            standIn.post("member/add", "{\"activityId\":$id,\"phone\":\"$it\",\"role\":2}")
        }
        return id
    }

    /** The seeded activity's dashboard, showing the stand-in's counts: 2 of 3 members checked in. */
    private fun openSeededDashboard() {
        seed()
        launchApp(mock = false)
        rule.openDashboard()
        rule.waitForText("到场率 66%")
    }

    @Test
    fun summaryRecordsRiskFilterBigScreenAndLinks() {
        openSeededDashboard()
        // The records come from the local store, which may answer after the server's summary.
        rule.waitForText("C01")
        rule.onNodeWithText("C02").assertExists()

        // The only toggleable node is the risk filter: C01 disappears while the flagged C02 stays.
        rule.onNode(isToggleable()).performClick()
        rule.waitUntil { rule.onAllNodesWithText("C01").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("C02").assertExists()

        rule.onNodeWithText("大屏").performClick()
        rule.waitForText("最近签到")
        // Big-screen mode shows the rate as its own 66% text.
        rule.onNodeWithText("66%").assertIsDisplayed()
        rule.onNodeWithText("退出").performClick()
        rule.waitForText("只看风险")

        rule.onNodeWithText("成员").performClick()
        rule.waitForText("13800000003")
        rule.onNodeWithText("成员手机号").assertExists()
    }

    @Test
    fun exportOpensTheReport() {
        openSeededDashboard()
        rule.onNodeWithText("导出").performClick()
        rule.waitForText("报表导出")
    }

    @Test
    fun editFromTheDashboardTabOpensThatActivity() {
        openSeededDashboard()
        rule.onNodeWithText("编辑").performClick()
        rule.waitForText("编辑活动")
        rule.onNode(hasText("周三例会") and hasSetTextAction()).assertExists()
    }

    @Test
    fun afterStartingOnAnotherActivityTheFirstOnesRecordsNoLongerArrive() {
        val first = seed()
        val second = standIn.createActivity(title = "晨会")
        val scenario = launchApp(mock = false)
        rule.refreshActivitiesThenOpen("看板")
        lateinit var dashboard: DashboardViewModel
        // Takes the activity's DashboardViewModel and starts it directly on the first activity.
        scenario.onActivity { dashboard = ViewModelProvider(it)[DashboardViewModel::class.java].apply { start(first) } }
        waitFor { dashboard.uiState.value.records.size == 2 }
        scenario.onActivity { dashboard.start(second) }
        // Switching to the second activity, which has no check-ins, empties the records.
        waitFor { dashboard.uiState.value.records.isEmpty() }

        val shown = CopyOnWriteArrayList<String>()
        // The Unconfined collector runs as each state is set, recording every identity shown from
        // now on.
        val watch = CoroutineScope(Dispatchers.Unconfined).launch {
            dashboard.uiState.collect { state -> state.records.forEach { shown += it.identityId } }
        }
        // A check-in to the first activity on this device.
        scenario.onActivity {
            // A check-in to the first activity submitted through CheckinViewModel on the same
            // device.
            ViewModelProvider(it)[CheckinViewModel::class.java].apply { onActivitySelected(first); onIdentityChange("C03"); submit() }
        }
        waitFor { standIn.server.checkins.size == 3 }
        // settle lets the local store emit; the collector must have seen no identity, so the
        // dashboard no longer follows the first activity.
        settle()
        watch.cancel()
        assertEquals(emptyList<String>(), shown)
    }

    @Test
    fun withTheServerUnreachableTheSummaryIsCountedLocally() {
        seed()
        launchApp(mock = false)
        rule.refreshActivitiesThenOpen("看板")
        // The server stops after the list loaded, so opening the activity has to count from local
        // data.
        standIn.server.stop()
        rule.onNodeWithText("周三例会").performClick()
        // The local summary shows 100%, and C02 appears exactly once.
        rule.waitForText("到场率 100%")
        assertEquals(1, rule.onAllNodesWithText("C02").fetchSemanticsNodes().size)
    }
}
