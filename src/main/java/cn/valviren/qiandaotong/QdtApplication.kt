/*
 * At process start, this sets up the update badge state and clears any interrupted download right
 * away. After a 60-second delay it runs a silent update check and download on an IO coroutine.
 */
package cn.valviren.qiandaotong

import cn.valviren.qiandaotong.core.update.AppUpdateManager
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@HiltAndroidApp
class QdtApplication : Hilt_QdtApplication() {
    override fun onCreate() {
        super.onCreate()
        // 初始化角标状态 + 清理中断的下载
        AppUpdateManager.initBadgeState(this)
        AppUpdateManager.cleanupInterruptedDownload(this)
        // 进程启动后 60 秒静默检查更新并下载
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // The delay keeps the update check out of app startup.
            delay(60_000)
            AppUpdateManager.checkAndSilentDownload(this@QdtApplication)
        }
    }
}
