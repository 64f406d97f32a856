/*
 * Exercises each extra proof a check-in strategy can demand: NFC tag, photo, BLE beacon, audio
 * tone and TOTP, each alongside GPS. openCheckin creates an activity whose strategy turns on gps
 * plus one proof, fixes the device location, launches the app and types identity P01. It also
 * stores the scenario that the helpers need. advertise, microphoneHears and tapTag feed a beacon
 * scan result, microphone samples and an NFC intent through Robolectric shadows, and each test
 * then waits for the status text to change. Native graphics mode lets the photo test encode a real
 * JPEG.
 */
package cn.valviren.qiandaotong.feature.checkin

import android.Manifest
import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.provider.MediaStore
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import cn.valviren.qiandaotong.MainActivity
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.core.audio.ChirpConfig
import cn.valviren.qiandaotong.core.ble.BeaconScanState
import cn.valviren.qiandaotong.core.ble.BeaconScanner
import cn.valviren.qiandaotong.idleFor
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.refreshActivitiesThenOpen
import cn.valviren.qiandaotong.setDeviceLocation
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForText
import java.io.File
import java.util.UUID
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAudioRecord

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CheckinProofsTest {
    @get:Rule
    val standIn = StandInRule()

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Set by openCheckin; helpers that call onActivity must only run after it.
     */
    private lateinit var scenario: ActivityScenario<MainActivity>

    /** Opens the check-in screen on an activity whose strategy turns on [proof]. */
    private fun openCheckin(proof: String) {
        // For proof "nfc" the strategy becomes {"gps":true,"nfc":true}.
        standIn.createActivity(strategy = "{\"gps\":true,\"$proof\":true}")
        setDeviceLocation(36.6616, 117.0201)
        scenario = launchApp(mock = false)
        rule.refreshActivitiesThenOpen("签到")
        rule.waitForText("周三例会")
        rule.onNodeWithText("周三例会").performClick()
        rule.onNode(hasText("身份标识（学校内部假名 / 工号）") and hasSetTextAction()).performTextInput("P01")
    }

    @Test
    fun aMissingProofIsNamedAndNothingIsSent() {
        openCheckin("nfc")
        // Submitting before the NFC proof is done must name the missing proof and send nothing.
        rule.onNodeWithText("提交签到（虚拟定位）").performClick()
        rule.waitForText("请先完成核验：NFC")
        settle()
        assertTrue(standIn.server.checkins.isEmpty())
    }

    @Test
    fun thePhotoIsCompressedUploadedAndSentWithTheCheckIn() {
        // Camera permission is granted up front so the photo button goes straight to the capture
        // request.
        shadowOf(appContext as Application).grantPermissions(Manifest.permission.CAMERA)
        openCheckin("photo")
        rule.onNodeWithText("📷 用照片验证（新活动模式必做）").performClick()
        var request: Intent? = null
        // The capture request starts asynchronously, so the loop peeks until one exists; peeking
        // leaves it queued so the result can still be delivered.
        rule.waitUntil(10_000) {
            scenario.onActivity { request = shadowOf(it).peekNextStartedActivityForResult()?.intent }
            request != null
        }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request!!.action)
        @Suppress("DEPRECATION")
        val output = request!!.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The camera app writes its picture into the file the app handed over.
        File(appContext.cacheDir, "checkin_photos/${output.lastPathSegment}").outputStream().use {
            // A 640×480 solid blue bitmap saved as JPEG at quality 95 gives the app a real image
            // to compress.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
                .compress(Bitmap.CompressFormat.JPEG, 95, it)
        }
        // RESULT_OK with an empty intent, the way a camera reports a picture already written to
        // EXTRA_OUTPUT.
        scenario.onActivity { shadowOf(it).receiveResult(request, Activity.RESULT_OK, Intent()) }
        rule.waitForText("📷 照片已拍摄（点击可重拍）")
        rule.onNodeWithText("提交签到（含照片核验）").performClick()
        waitFor { standIn.server.checkins.isNotEmpty() }
        // The check-in's photoKey must equal the only photo the server stored, so the upload
        // finished before the check-in was sent.
        assertEquals(standIn.server.photos.keys.single(), standIn.server.checkins.single()["photoKey"])
    }

    private fun advertise(uuid: String) {
        // The UUID becomes 16 big-endian bytes, most significant half first.
        val uuidBytes = UUID.fromString(uuid).let { u ->
            java.nio.ByteBuffer.allocate(16).putLong(u.mostSignificantBits).putLong(u.leastSignificantBits).array()
        }
        // The UUID bytes sit between a fixed prefix and suffix to form the record that
        // ScanRecord.parseFromBytes reads.
        val record = byteArrayOf(0x02, 0x01, 0x06, 0x1A, 0xFF.toByte(), 0x4C, 0x00, 0x02, 0x15) + uuidBytes +
            byteArrayOf(0x00, 0x01, 0x00, 0x02, 0xC5.toByte())
        val adapter = appContext.getSystemService(BluetoothManager::class.java)!!.adapter
        val result = ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, 0L)
        // Delivers the result to every callback registered on the shadow scanner, on the main
        // thread; if no scan is running, nothing receives it.
        scenario.onActivity { shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) } }
    }

    @Test
    fun theConfiguredBeaconIsFoundAndAnotherIsNot() {
        // Bluetooth must be on before the app starts scanning.
        shadowOf(appContext.getSystemService(BluetoothManager::class.java)!!.adapter).setEnabled(true)
        openCheckin("beacon")
        rule.onNodeWithText("📡 监听 Beacon").performClick()
        rule.waitForText("Beacon：监听中…")
        // A UUID other than the configured one; 300 ms later the status must still say listening.
        advertise("11111111-2222-3333-4444-555555555555")
        settle(300)
        rule.onNodeWithText("Beacon：监听中…").assertExists()
        advertise(DEMO_BEACON_UUID)
        // Only DEMO_BEACON_UUID ends the listening, and it is named in the status.
        rule.waitForText("Beacon：已找到（$DEMO_BEACON_UUID）")

        // A new scan runs its own 15 s, untouched by the first scan's timeout, and then fails.
        rule.idleFor(5)
        rule.onNodeWithText("📡 监听 Beacon").performClick()
        rule.waitForText("Beacon：监听中…")
        // 11 s into the second scan is 16 s after the first one started, so a first-scan timeout
        // that had not been cancelled would already show failure here.
        rule.idleFor(11)
        rule.onNodeWithText("Beacon：监听中…").assertExists()
        // 5 more seconds puts the second scan 16 s in, past its own 15 s, so it now fails.
        rule.idleFor(5)
        rule.waitForText("Beacon：未扫描到指定 Beacon")
    }

    @Test
    fun theBeaconFlowEndsWithAFailureOnTimeoutAndOnAFailedScan() = runBlocking {
        val adapter = appContext.getSystemService(BluetoothManager::class.java)!!.adapter
        shadowOf(adapter).setEnabled(true)
        val scanner = BeaconScanner(appContext)
        // With timeoutMs = 200 and nothing advertised, the flow emits exactly one Failed state and
        // completes; withTimeout(5_000) stops the check from hanging if it never completes.
        val timedOut = withTimeout(5_000) { scanner.scanFlow(DEMO_BEACON_UUID, timeoutMs = 200).toList() }
        assertEquals(listOf(BeaconScanState.Failed("未扫描到指定 Beacon")), timedOut)

        // Started with async so the loop below can wait for the scanner to register its callback.
        val failing = async { scanner.scanFlow(DEMO_BEACON_UUID).toList() }
        // yield lets the async coroutine run on runBlocking's single thread until its callback is
        // registered.
        while (shadowOf(adapter.bluetoothLeScanner).scanCallbacks.isEmpty()) yield()
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanFailed(ScanCallback.SCAN_FAILED_INTERNAL_ERROR) }
        // SCAN_FAILED_INTERNAL_ERROR is 3, and that code appears in the Failed message.
        assertEquals(listOf(BeaconScanState.Failed("扫描失败(code=3)")), withTimeout(5_000) { failing.await() })
    }

    /**
     * Replaces the source for every AudioRecord; n keeps counting across reads, so the sine wave
     * continues without a break from one buffer to the next.
     */
    private fun microphoneHears(tone: Boolean) = ShadowAudioRecord.setSource(
        object : ShadowAudioRecord.AudioRecordSource {
            var n = 0
            override fun readInShortArray(data: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int {
                for (i in 0 until size) {
                    // Sample n lies at n / SAMPLE_RATE seconds; with the tone on, it is a sine at
                    // FREQUENCY_HZ scaled to 8000 of the 16-bit range, and silence writes zeros.
                    val t = (n++).toDouble() / ChirpConfig.SAMPLE_RATE
                    data[offset + i] = if (tone) (Math.sin(2 * Math.PI * ChirpConfig.FREQUENCY_HZ * t) * 8000).toInt().toShort() else 0
                }
                // Reports every requested sample as filled.
                return size
            }
        },
    )

    @Test
    fun an18_5kHzToneVerifiesAndSilenceDoesNot() {
        openCheckin("audio")
        // Silence first must give the "not heard" message; the same button is then pressed again
        // with the tone playing.
        microphoneHears(tone = false)
        rule.onNodeWithText("🔊 听音码").performClick()
        rule.waitForText("声波：未听到声波，请靠近主办方设备重试")
        microphoneHears(tone = true)
        rule.onNodeWithText("🔊 听音码").performClick()
        rule.waitForText("声波：已核验", substring = true)
    }

    private fun tapTag(url: String) {
        // An NDEF URI record wrapped in a discovered intent and delivered through onNewIntent, the
        // way a tag touch reaches a running activity.
        val intent = Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
            .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, arrayOf(NdefMessage(NdefRecord.createUri(url))))
        scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, intent) }
    }

    @Test
    fun aTagOfTheCheckinHostVerifiesOnlyForThisVisit() {
        openCheckin("nfc")
        // The same path on another host leaves the status unverified.
        tapTag("https://other.example/s/AB12CD34")
        settle(300)
        rule.onNodeWithText("NFC 碰一碰：未核验（将手机碰向活动标签）").assertExists()
        tapTag("https://tags.checkin.example/s/AB12CD34")
        rule.waitForText("NFC 碰一碰：已核验（AB12CD34）（将手机碰向活动标签）")

        // Leaving for the dashboard tab and coming back resets the NFC status, so a verification
        // counts only for one visit.
        rule.onNode(hasText("看板") and isSelectable()).performClick()
        rule.waitForText("选择活动")
        rule.onNode(hasText("签到") and isSelectable()).performClick()
        rule.waitForText("NFC 碰一碰：未核验（将手机碰向活动标签）")
    }

    @Test
    fun theShownTotpVerifiesAndAWrongOneIsRefused() {
        openCheckin("totp")
        val field = rule.onNode(hasText("TOTP 6 位验证码") and hasSetTextAction())
        field.performTextInput("000000")
        rule.onNodeWithText("核验").performClick()
        rule.waitForText("状态：动态码错误或过期")

        rule.onNodeWithText("查看当前 TOTP 码（调试）").performClick()
        rule.waitForText("当前 TOTP 码：", substring = true)
        // Reads the text of the single node showing the debug code; take(6) keeps the six
        // characters after the label.
        val shown = rule.onAllNodesWithText("当前 TOTP 码：", substring = true).fetchSemanticsNodes().single()
            .config[androidx.compose.ui.semantics.SemanticsProperties.Text].single().text
        field.performTextReplacement(shown.substringAfter("当前 TOTP 码：").take(6))
        rule.onNodeWithText("核验").performClick()
        rule.waitForText("状态：已核验")
    }
}
