/*
 * Hosts the Compose UI and passes NFC tags into the app. The launching intent and any later intent
 * from onNewIntent both go through handleNfc, which reads a short code from the intent and emits
 * it on NfcIntentBus. The theme comes from the stored ThemeMode flow, and SYSTEM is used until the
 * store emits.
 */
package cn.valviren.qiandaotong

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.getValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.core.designsystem.ThemeMode
import cn.valviren.qiandaotong.core.designsystem.ThemeStore
import cn.valviren.qiandaotong.core.designsystem.theme.QdtTheme
import cn.valviren.qiandaotong.core.nfc.NdefTagReader
import cn.valviren.qiandaotong.core.nfc.NfcIntentBus
import cn.valviren.qiandaotong.ui.QdtApp
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before setContent, so a code carried by the launching intent is emitted during
        // onCreate.
        handleNfc(intent)
        setContent {
            val mode by ThemeStore.mode(this@MainActivity).collectAsStateWithLifecycle(initialValue = ThemeMode.SYSTEM)
            // SYSTEM follows the device dark setting, while LIGHT and DARK override it.
            val dark = when (mode) {
                ThemeMode.SYSTEM -> isSystemInDarkTheme()
                ThemeMode.LIGHT -> false
                ThemeMode.DARK -> true
            }
            QdtTheme(darkTheme = dark, dynamicColor = false) {
                QdtApp()
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleNfc(intent)
    }

    private fun handleNfc(intent: Intent?) {
        // A null result is never emitted, so intents without a readable code are dropped.
        val code = NdefTagReader.parseShortCode(intent)
        if (code != null) NfcIntentBus.emit(code)
    }
}
