/*
 * Drives the update flow through the About screen against a StandInRule that announces version
 * 1.1.0 (10100), while the app is 1.0.0 (10000). The tests cover a manual check that downloads and
 * then installs, a failed check while the server is down, and the background download with its
 * prompt and per-version ignore. They also cover the privacy document opening in an in-app
 * WebView. AppUpToDateTest uses the same screens with the server announcing the app's own version
 * code. Downloads land in the app's external Downloads directory, where apkFile reads them.
 */
package cn.valviren.qiandaotong.core.update

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import cn.valviren.qiandaotong.MainActivity
import cn.valviren.qiandaotong.StandInRule
import cn.valviren.qiandaotong.appContext
import cn.valviren.qiandaotong.launchApp
import cn.valviren.qiandaotong.settle
import cn.valviren.qiandaotong.waitFor
import cn.valviren.qiandaotong.waitForText
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppUpdateTest {
    @get:Rule
    val standIn = StandInRule(versionCode = 10100, versionName = "1.1.0")

    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * The file name the tests expect the downloader to write.
     */
    private val apkFile get() = File(appContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "qiandaotong_update.apk")

    /**
     * Waiting for "今日签到" makes sure the home screen is ready before the "我的" tab is chosen; "官方网站"
     * marks the About screen.
     */
    private fun openAbout(): ActivityScenario<MainActivity> {
        val scenario = launchApp()
        rule.waitForText("今日签到")
        rule.onNode(hasText("我的") and isSelectable()).performClick()
        rule.onNodeWithText("关于").performClick()
        rule.waitForText("官方网站")
        return scenario
    }

    @Test
    fun manualCheckDownloadsThenInstalls() {
        openAbout()
        // The About page scrolls, so each target is scrolled into the tree before it is asserted
        // or clicked.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("构建 debug"))
        rule.onNodeWithText("版本 1.0.0（10000）").assertExists()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("检查更新"))
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("发现新版本")
        rule.onNodeWithText("立即更新").performClick()
        // The dialog closing marks the end of the download; after that, the MD5 digests of the
        // file and of the served bytes must match.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("发现新版本").fetchSemanticsNodes().isEmpty() }
        assertArrayEquals(MessageDigest.getInstance("MD5").digest(standIn.apk), MessageDigest.getInstance("MD5").digest(apkFile.readBytes()))

        // With install permission granted, the second check offers "立即安装" instead of a download.
        // The click then starts an ACTION_VIEW intent with a FileProvider content URI and the APK
        // MIME type.
        shadowOf(appContext.packageManager).setCanRequestPackageInstalls(true)
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("立即安装")
        rule.onNodeWithText("立即安装").performClick()
        val installer = shadowOf(appContext as Application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("content://cn.valviren.qiandaotong.fileprovider/download/qiandaotong_update.apk", installer.data.toString())
        assertEquals("application/vnd.android.package-archive", installer.type)
    }

    @Test
    fun aCheckThatCannotReachTheServerShowsTheError() {
        openAbout()
        // The server is stopped after the screen is open, so only the check's request fails.
        standIn.server.stop()
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("检查更新失败")
    }

    @Test
    fun backgroundCheckDownloadsAndPromptsUntilTheVersionIsIgnored() {
        launchApp()
        rule.waitForText("今日签到")
        // Called directly rather than through any schedule; once it has downloaded, the app shows
        // "新版本已下载".
        runBlocking { AppUpdateManager.checkAndSilentDownload(appContext) }
        rule.waitForText("新版本已下载")
        assertEquals(standIn.apk.size.toLong(), apkFile.length())
        // Ignoring records this version, so the next background call shows no prompt.
        rule.onNodeWithText("忽略此版本").performClick()
        rule.waitUntil { rule.onAllNodesWithText("新版本已下载").fetchSemanticsNodes().isEmpty() }

        runBlocking { AppUpdateManager.checkAndSilentDownload(appContext) }
        // settle runs the main looper for a second, so a prompt posted by the call would have
        // appeared by now.
        settle()
        assertEquals(0, rule.onAllNodesWithText("新版本已下载").fetchSemanticsNodes().size)
    }

    @Test
    fun aLegalDocumentOpensInTheViewer() {
        val scenario = openAbout()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("《隐私政策》"))
        rule.onNodeWithText("《隐私政策》").performClick()
        // The About screen's text disappearing shows that the viewer has replaced it.
        rule.waitUntil { rule.onAllNodesWithText("官方网站").fetchSemanticsNodes().isEmpty() }
        var web: WebView? = null
        // The WebView may exist before it loads, so polling waits for one with a loaded URL;
        // onActivity searches on the main thread.
        waitFor {
            scenario.onActivity { web = findWebView(it.window.decorView)?.takeIf { view -> shadowOf(view).lastLoadedUrl != null } }
            web != null
        }
        val viewer = web!!
        assertEquals("https://agreement-host.example/agreement/privacy.html", shadowOf(viewer).lastLoadedUrl)
        assertEquals(0, rule.onAllNodesWithText("官方网站").fetchSemanticsNodes().size)
        rule.onNodeWithText("《隐私政策》").assertExists()

        // A link no installed app can open is ignored and the document stays.
        shadowOf(appContext as Application).checkActivities(true)
        val mail = object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mailto:privacy@agreement-host.example")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // Returning true means the WebView itself does not load the mailto link, and the document
        // title is still shown afterwards.
        scenario.onActivity { assertTrue(shadowOf(viewer).webViewClient.shouldOverrideUrlLoading(viewer, mail)) }
        rule.onNodeWithText("《隐私政策》").assertExists()
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found.
     */
    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }
}

@RunWith(RobolectricTestRunner::class)
class AppUpToDateTest {
    @get:Rule
    val standIn = StandInRule(versionCode = 10000)

    @get:Rule
    val rule = createEmptyComposeRule()

    @Test
    fun theAnnouncedSameVersionIsTheLatest() {
        launchApp()
        rule.waitForText("今日签到")
        rule.onNode(hasText("我的") and isSelectable()).performClick()
        rule.onNodeWithText("关于").performClick()
        // The server announces 10000, the app's own code, so the check reports the current version
        // as the latest.
        rule.onNodeWithText("检查更新").performClick()
        rule.waitForText("当前版本 1.0.0 已是最新版本。")
    }
}
