package cn.valviren.qiandaotong.feature.settings.ui

import android.content.Context

/**
 * 检查应用更新
 */
internal suspend fun checkForAppUpdate(
    context: android.content.Context,
    isChecking: androidx.compose.runtime.MutableState<Boolean>,
    errorMessage: androidx.compose.runtime.MutableState<String>,
    showErrorDialog: androidx.compose.runtime.MutableState<Boolean>,
    showNoUpdateDialog: androidx.compose.runtime.MutableState<Boolean>,
    updateInfo: androidx.compose.runtime.MutableState<cn.valviren.qiandaotong.core.update.AppUpdateManager.UpdateInfo?>,
    showUpdateDialog: androidx.compose.runtime.MutableState<Boolean>,
) {
    val result = cn.valviren.qiandaotong.core.update.AppUpdateManager.checkForUpdate(context)
    // Cleared before branching, so the spinner stops on every outcome, including failure.
    isChecking.value = false
    when {
        result == null -> {
            errorMessage.value = "检查更新失败，请稍后重试"
            showErrorDialog.value = true
        }
        result.hasUpdate -> {
            val prefs = context.getSharedPreferences("app_update_prefs", Context.MODE_PRIVATE)
            val ignoredCode = prefs.getInt("ignored_version_code", 0)
            // An ignored version is reported as no update unless it is CRITICAL; the default 0
            // applies when nothing was ignored.
            if (ignoredCode == result.versionCode && result.level !=
                cn.valviren.qiandaotong.core.update.AppUpdateManager.UpdateLevel.CRITICAL
            ) {
                showNoUpdateDialog.value = true
            } else {
                // Set before the flag, so the dialog has the info when it opens.
                updateInfo.value = result
                showUpdateDialog.value = true
            }
        }
        else -> showNoUpdateDialog.value = true
    }
}
