/*
 * Covers plain GPS check-in on the default activity. It checks the record that reaches the server
 * and the local database, the voucher image and its save and share actions, and risk flags for a
 * position outside the fence or a second identity on one device. It also covers refusal of an
 * empty identity and local storage when the server is down. openCheckin assumes the app is already
 * launched and the activity exists; it opens the check-in tab, picks the activity and types an
 * identity.
 */
package cn.valviren.qiandaotong.feature.checkin

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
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
import cn.valviren.qiandaotong.feature.voucher.VoucherData
import cn.valviren.qiandaotong.feature.voucher.VoucherRenderer
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.setDeviceLocation
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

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

    /**
     * Blocks the test thread and takes the first emission, a snapshot of the records stored
     * locally for the activity.
     */
    private fun localRecords(activityId: Long) = runBlocking {
        DatabaseModule.provideDatabase(appContext).checkinRecordDao().observeByActivity(activityId).first()
    }

    @Test
    fun checkInInsideTheFenceStoresTheRecordAndGivesAVoucherToSaveAndShare() {
        val id = standIn.createActivity()
        setDeviceLocation(36.6616, 117.0201)
        // A device without the legacy mock-location setting: no mock location is reported.
        Settings.Secure.putString(appContext.contentResolver, "mock_location", null)
        launchApp(mock = false)
        openCheckin("A01")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("电子到场凭证")

        val record = standIn.server.checkins.single()
        assertEquals("A01", record["identityId"])
        // The device coordinates reach the server unchanged.
        assertEquals(36.6616, record["latitude"])
        assertEquals(117.0201, record["longitude"])
        // Inside the fence with a single identity, no risk flag is set.
        assertEquals(0L, record["riskFlags"])
        // synced is true because the server accepted the record during the submit.
        assertEquals(listOf("A01" to true), localRecords(id).map { it.identityId to it.synced })

        rule.onNodeWithText("保存相册").performClick()
        // Saving writes one insert through the content resolver into MediaStore images under the
        // app's Pictures subfolder.
        val insert = shadowOf(appContext.contentResolver).insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.uri)
        assertEquals("Pictures/签到通", insert.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))

        rule.onNodeWithText("分享").performClick()
        // Sharing starts a chooser wrapping a send intent whose stream is a FileProvider uri named
        // after the identity, here QDT_A01.jpg.
        val chooser = shadowOf(appContext as Application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val stream = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://cn.valviren.qiandaotong.fileprovider/share/QDT_A01.jpg", stream.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theVoucherQrCodeIsDrawnBelowTheHostName() {
        val data = VoucherData("周三例会", "A01", 0L, "签到通主办方·山东省济南市第一中学")
        val plain = VoucherRenderer.render(data)
        // The same voucher is rendered once without and once with a short code.
        val withCode = VoucherRenderer.render(data.copy(shortCode = "AB12CD34"))
        // The host-name value ends near y = 920; nothing above y = 950 changes with the code.
        val rows = 950
        // Reads the top 950 rows of a 1080-pixel-wide bitmap, so both renders must be at least
        // that large.
        fun pixels(bitmap: Bitmap) = IntArray(1080 * rows).also { bitmap.getPixels(it, 0, 1080, 0, 0, 1080, rows) }
        // Equal pixels mean the QR code only changes rows from 950 down.
        assertArrayEquals(pixels(plain), pixels(withCode))
    }

    @Test
    fun outsideTheFenceAndASecondIdentityFromTheSameDeviceAreFlagged() {
        standIn.createActivity()
        // A latitude about 0.04° north of the location used for the inside-the-fence case, far
        // enough out to raise the out-of-fence flag alone.
        setDeviceLocation(36.70, 117.02)
        launchApp(mock = false)
        openCheckin("A02")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("风险：超围栏")
        // A first identity on this device out of the fence stores 1.
        assertEquals(1L, standIn.server.checkins.single()["riskFlags"])

        // Cancel closes the result and keeps the form with A02 still typed, which is how the field
        // is found by its text.
        rule.onNodeWithText("取消").performClick()
        rule.onNode(hasText("A02") and hasSetTextAction()).performTextReplacement("A05")
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("风险：超围栏、同设备多身份")
        // last() is the second submission; it carries 5 with both risks named.
        assertEquals(5L, standIn.server.checkins.last()["riskFlags"])
    }

    @Test
    fun anEmptyIdentityIsRefusedAndNothingIsSent() {
        standIn.createActivity()
        launchApp(mock = false)
        rule.refreshActivitiesThenOpen("签到")
        rule.waitForText("周三例会")
        // Submitting with no identity typed.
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
        // The server stops after the form is filled, so only the submit itself meets the outage.
        standIn.server.stop()
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("已离线签到，联网后自动同步")
        // The record is stored locally.
        assertEquals(listOf("A03"), localRecords(id).map { it.identityId })
    }
}
