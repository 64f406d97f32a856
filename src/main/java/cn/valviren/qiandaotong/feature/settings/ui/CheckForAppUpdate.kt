/*
 * Runs one update check and turns its result into the caller's Compose state: isChecking is
 * cleared once the check returns, and each outcome raises exactly one dialog flag.
 */
package cn.valviren.qiandaotong.feature.settings.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import cn.valviren.qiandaotong.core.update.AppUpdateManager

/**
 * 检查应用更新
 */
internal suspend fun checkForAppUpdate(
    context: Context,
    isChecking: MutableState<Boolean>,
    errorMessage: MutableState<String>,
    showErrorDialog: MutableState<Boolean>,
    showNoUpdateDialog: MutableState<Boolean>,
    updateInfo: MutableState<AppUpdateManager.UpdateInfo?>,
    showUpdateDialog: MutableState<Boolean>,
) {
    val result = AppUpdateManager.checkForUpdate(context)
    isChecking.value = false
    when {
        // A null result is treated as a failed check and shown as an error.
        result == null -> {
            errorMessage.value = "检查更新失败，请稍后重试"
            showErrorDialog.value = true
        }
        result.hasUpdate -> {
            val prefs = context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
            val ignoredCode = prefs.getInt("ignored_version_code", 0)
            // An ignored version is reported as no update unless its level is CRITICAL; with
            // nothing stored, the default 0 matches only a versionCode of 0.
            if (ignoredCode == result.versionCode && result.level != AppUpdateManager.UpdateLevel.CRITICAL) {
                showNoUpdateDialog.value = true
            } else {
                updateInfo.value = result
                showUpdateDialog.value = true
            }
        }
        else -> showNoUpdateDialog.value = true
    }
}
