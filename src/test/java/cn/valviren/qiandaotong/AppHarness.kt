package cn.valviren.qiandaotong

import android.content.Context
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.valviren.qiandaotong.core.network.MockModeStore
import cn.valviren.qiandaotong.ui.PrivacyStore
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.QdtStandIn

val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** Starts the app as a user does, with the stored consent and mock switch given. */
fun launchApp(agreed: Boolean = true, mock: Boolean = true): ActivityScenario<MainActivity> {
    runBlocking {
        PrivacyStore.setAgreed(appContext, agreed)
        MockModeStore.set(appContext, mock)
    }
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** The stand-in backend and update server on a free port, with the app's settings pointing at it. */
class StandInRule(private val versionCode: Int = 10000, val apk: ByteArray = ByteArray(4096) { it.toByte() }) : ExternalResource() {
    lateinit var server: QdtStandIn

    override fun before() = start(0)

    /** Starts (again) on [port]; 0 picks a free one. */
    fun start(port: Int) {
        server = QdtStandIn(port, versionCode, "1.0.$versionCode", apk)
        System.setProperty("qdt.api.baseUrl", server.apiBaseUrl())
        System.setProperty("qdt.update.host", server.baseUrl())
    }

    override fun after() = server.stop()
}

/** Polls [condition] while letting the main looper run, for work that ends outside Compose. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = runMainLooper(timeoutMs) { deadline ->
    val met = condition()
    check(met || System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
    !met
}

/** Lets the main looper run for [ms], for work expected to change nothing. */
fun settle(ms: Long = 1_000) = runMainLooper(ms) { System.currentTimeMillis() < it }

private fun runMainLooper(ms: Long, goOn: (deadline: Long) -> Boolean) {
    val deadline = System.currentTimeMillis() + ms
    while (goOn(deadline)) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}
