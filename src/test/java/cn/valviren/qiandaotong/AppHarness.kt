package cn.valviren.qiandaotong

import android.content.Context
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.valviren.qiandaotong.core.network.MockModeStore
import cn.valviren.qiandaotong.ui.PrivacyStore
import kotlinx.coroutines.runBlocking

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
