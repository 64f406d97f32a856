/*
 * Runs one update pass: reuse a saved pending update whose APK is on disk, else drop any leftover
 * temp file, query the server, save a found update as pending, then notify or download silently.
 * Saving the pending record first lets a later pass's first step find it; any exception is only
 * logged.
 */
package cn.valviren.qiandaotong.core.update

import android.content.Context
import android.os.Environment
import android.util.Log
import java.io.File

/**
 * 检查是否有更新，如有则静默下载APK
 *
 * 逻辑流程：
 * 1. 检查pending信息 → 发现已下载 → 发通知 → 直接return
 * 2. 清理上次中断的.tmp文件
 * 3. 检查更新 → 有更新 → 保存pending → 检查MD5是否已下载
 * 4. 已下载 → 通知UI弹安装窗 → return
 * 5. 未下载 → 启动静默下载
 */
suspend fun checkAndSilentDownload(context: Context) {
    try {
        // ① 检查是否有已下载未安装的APK的pending信息（包括上次中断的）
        val pendingInfo = AppUpdateManager.getPendingUpdateInfo(context)
        // An unconfirmed pending APK falls through to a fresh server check instead of returning.
        if (pendingInfo != null && pendingInfo.hasUpdate) {
            if (AppUpdateManager.isApkAlreadyDownloaded(context, pendingInfo.versionCode, pendingInfo.md5)) {
                Log.i("AppUpdateManager", "APK已下载完成，通知UI弹安装窗")
                // 只在当前版本未被忽略时才通知
                AppUpdateManager.notifyIfNotIgnored(context, pendingInfo)
                return
            }
            // 清理上次中断的.tmp文件
            val tmpDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val tmpFile = File(tmpDir, "qiandaotong_update.apk.tmp")
            // Deleted only on this path, when a pending record exists but its APK is unconfirmed.
            if (tmpFile.exists()) {
                tmpFile.delete()
                Log.i("AppUpdateManager", "清理上次中断的APK临时文件")
            }
        }

        // ② 检查更新
        val updateInfo = AppUpdateManager.checkForUpdate(context)
        if (updateInfo == null || !updateInfo.hasUpdate) {
            Log.d("AppUpdateManager", "无更新或检查失败，静默结束")
            // 无更新时清除角标
            if (updateInfo != null && !updateInfo.hasUpdate) {
                AppUpdateManager.clearUpdateBadge(context)
            }
            return
        }

        // 保存待安装信息
        AppUpdateManager.savePendingUpdateInfo(context, updateInfo)

        // ③ 检查APK是否已下载完成
        if (AppUpdateManager.isApkAlreadyDownloaded(context, updateInfo.versionCode, updateInfo.md5)) {
            Log.i("AppUpdateManager", "APK已下载完成（版本${updateInfo.versionCode}），通知UI弹安装窗")
            AppUpdateManager.notifyIfNotIgnored(context, updateInfo) // 只在未被忽略时通知
            return
        }

        // 启动静默下载
        AppUpdateManager.doSilentDownload(context, updateInfo)
    } catch (e: Exception) {
        Log.e("AppUpdateManager", "checkAndSilentDownload异常: ${e.message}")
    }
}
