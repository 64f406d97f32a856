package cn.valviren.qiandaotong.feature.checkin

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.core.database.DatabaseModule
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.setDeviceLocation
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CheckinTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun openCheckin(identity: String) {
        rule.refreshActivitiesThenOpen("签到")
        rule.waitForText("周三例会")
        rule.onNodeWithText("周三例会").performClick()
        rule.onNode(hasText("身份标识（学校内部假名 / 工号）") and hasSetTextAction()).performTextInput(identity)
    }

    private fun localRecords(activityId: Long) = runBlocking {
        DatabaseModule.provideDatabase(appContext).checkinRecordDao().observeByActivity(activityId).first()
    }

    @Test
    fun checkInInsideTheFenceStoresTheRecordAndGivesAVoucherToSaveAndShare() {
        val id = standIn.createActivity()
        setDeviceLocation(36.6616, 117.0201)
        launchApp(mock = false)
        openCheckin("A01")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("电子到场凭证")

        val record = standIn.server.checkins.single()
        assertEquals("A01", record["identityId"])
        assertEquals(36.6616, record["latitude"])
        assertEquals(117.0201, record["longitude"])
        assertEquals(0L, record["riskFlags"])
        assertEquals(listOf("A01"), localRecords(id).map { it.identityId })

        rule.onNodeWithText("保存相册").performClick()
        val insert = shadowOf(appContext.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/签到通", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))

        rule.onNodeWithText("分享").performClick()
        val chooser = shadowOf(appContext as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://cn.valviren.qiandaotong.fileprovider/share/QDT_A01.jpg", stream.toString())
    }

    @Test
    fun outsideTheFenceAndASecondIdentityFromTheSameDeviceAreFlagged() {
        standIn.createActivity()
        setDeviceLocation(36.70, 117.02)
        launchApp(mock = false)
        openCheckin("A02")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("风险：超围栏")
        assertEquals(1L, standIn.server.checkins.single()["riskFlags"])

        rule.onNodeWithText("取消").performClick()
        rule.onNode(hasText("A02") and hasSetTextAction()).performTextReplacement("A05")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("风险：超围栏、同设备多身份")
        assertEquals(5L, standIn.server.checkins.last()["riskFlags"])
    }

    @Test
    fun anEmptyIdentityIsRefusedAndNothingIsSent() {
        standIn.createActivity()
        launchApp(mock = false)
        rule.refreshActivitiesThenOpen("签到")
        rule.waitForText("周三例会")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("请输入签到身份 ID")
        settle()
        assertTrue(standIn.server.checkins.isEmpty())
    }

    @Test
    fun withTheServerUnreachableTheCheckInIsKeptLocally() {
        val id = standIn.createActivity()
        setDeviceLocation(36.6616, 117.0201)
        launchApp(mock = false)
        openCheckin("A03")
        standIn.server.stop()
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("已离线签到，联网后自动同步")
        assertEquals(listOf("A03"), localRecords(id).map { it.identityId })
    }
}
