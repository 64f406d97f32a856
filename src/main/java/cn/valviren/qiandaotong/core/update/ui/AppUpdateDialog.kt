/*
 * Shows an update prompt for one UpdateInfo and drives download or install through
 * AppUpdateManager. Whether an APK matching the md5 is already on disk decides between installing
 * it and starting a download. A download runs in a coroutine from the composition's scope, and its
 * progress goes into local state that disables the confirm button and draws a progress bar.
 * Critical updates cannot be dismissed and show no secondary buttons, while other levels can be
 * postponed, which marks a reminder, or ignored by version code.
 */
package cn.valviren.qiandaotong.core.update.ui

import android.widget.Toast
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.core.root.ShellHelper
import cn.valviren.qiandaotong.core.update.AppUpdateManager
import kotlinx.coroutines.launch

/**
 * 更新检测对话框
 */
@Composable
fun AppUpdateDialog(
    updateInfo: AppUpdateManager.UpdateInfo,
    show: Boolean,
    onDismiss: () -> Unit,
) {
    // Returning here skips every remember below, so hiding and showing the dialog again starts
    // with downloading false and progress at 0.
    if (!show) return

    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    val isCritical = updateInfo.level == AppUpdateManager.UpdateLevel.CRITICAL
    // This is evaluated on each recomposition rather than remembered, so the title, button label
    // and hint follow whatever the manager reports for this md5 at that moment.
    val apkDownloaded = AppUpdateManager.isApkDownloaded(context, updateInfo.md5)
    var downloading by remember { mutableStateOf(false) }
    // Progress is kept as a whole percent from 0 to 100 and scaled to a fraction only when the bar
    // is drawn.
    var downloadProgress by remember { mutableIntStateOf(0) }

    // Back presses and outside taps come through here, so for a critical update they do nothing,
    // while for other levels they act the same as the remind-later button.
    val onDismissRequest = remember(isCritical, onDismiss, context) {
        {
            // 关键更新不允许取消
            if (!isCritical) {
                onDismiss()
                AppUpdateManager.markMajorReminded(context)
            }
        }
    }

    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            val onConfirm = remember(apkDownloaded, context, scope, updateInfo, onDismiss) {
                {
                    // The click only acts when the manager allows in-app updates; otherwise
                    // pressing the button leaves the dialog unchanged.
                    if (AppUpdateManager.shouldUseInAppUpdate()) {
                        if (apkDownloaded) {
                            AppUpdateManager.installApk(context)
                        } else {
                            // This is set before the coroutine starts, so the button is disabled
                            // at once and a second tap cannot launch a parallel download.
                            downloading = true
                            scope.launch {
                                val shellHelper = ShellHelper(context)
                                val url = updateInfo.downloadUrl
                                // A blank URL resets downloading so the button is enabled again
                                // and the user can retry.
                                if (url.isBlank()) {
                                    Toast.makeText(context, "更新链接为空，请重试！", Toast.LENGTH_SHORT).show()
                                    downloading = false
                                    return@launch
                                }
                                // The critical flag passed here is the same value as isCritical,
                                // recomputed from the level, and the force flag comes straight
                                // from the update info.
                                AppUpdateManager.downloadApk(
                                    shellHelper = shellHelper,
                                    context = context,
                                    downloadUrl = url,
                                    md5 = updateInfo.md5,
                                    isCritical = updateInfo.level == AppUpdateManager.UpdateLevel.CRITICAL,
                                    isForceUpdate = updateInfo.force,
                                    onProgress = { progress ->
                                        downloadProgress = progress
                                    },
                                    onDownloadSuccess = { downloadedApkPath ->
                                        downloading = false
                                        onDismiss()
                                    },
                                    onDownloadFailed = { error ->
                                        downloading = false
                                        Toast.makeText(
                                            context,
                                            "下载失败: $error",
                                            Toast.LENGTH_LONG
                                        ).show()
                                    }
                                )
                            }
                        }
                    }
                }
            }

            Button(
                onClick = onConfirm,
                enabled = !downloading,
                shape = RoundedCornerShape(4.dp),
            ) {
                // Download state takes priority over the downloaded check, so while downloading
                // the label reads as in progress even if a file already exists.
                Text(
                    when {
                        downloading -> "下载中..."
                        apkDownloaded -> "立即安装"
                        else -> "立即更新"
                    }
                )
            }
        },
        dismissButton = {
            if (!isCritical) {
                // This row is built only for non-critical updates, which leaves critical ones with
                // the confirm button alone.
                Row {
                    // 稍后提醒
                    TextButton(
                        onClick = {
                            onDismiss()
                            AppUpdateManager.markMajorReminded(context)
                        }
                    ) {
                        Text("稍后提醒")
                    }

                    // 忽略此版本
                    val onIgnore = remember(onDismiss, context, updateInfo) {
                        {
                            onDismiss()
                            // The version is ignored by its versionCode, not by its display name.
                            AppUpdateManager.ignoreVersion(context, updateInfo.versionCode)
                        }
                    }
                    TextButton(onClick = onIgnore) {
                        Text("忽略此版本")
                    }
                }
            }
        },
        title = {
            Text(
                text = when (updateInfo.level) {
                    // The title depends on the level and, for critical and major updates, on
                    // whether the package is already downloaded; minor updates always get the same
                    // title.
                    AppUpdateManager.UpdateLevel.CRITICAL -> if (apkDownloaded) "安全更新已就绪" else "安全更新"
                    AppUpdateManager.UpdateLevel.MAJOR -> if (apkDownloaded) "新版本已下载" else "发现新版本"
                    AppUpdateManager.UpdateLevel.MINOR -> "有新版本可用"
                }
            )
        },
        text = {
            Column {
                // The current version comes from the installed app, while the latest comes from
                // the update info.
                Text("当前版本: ${AppUpdateManager.getLocalVersionName(context)}")
                Text("最新版本: ${updateInfo.versionName}")

                // 显示更新描述
                if (updateInfo.updateDesc.isNotEmpty()) {
                    // The spacer sits inside the check, so an empty description adds no gap.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = updateInfo.updateDesc,
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }

                // 显示已下载状态
                if (apkDownloaded) {
                    // This hint appears only when the package for this md5 is already on disk.
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = "更新包已下载完成，点击安装即可",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                }

                // 显示下载进度
                if (downloading) {
                    Spacer(modifier = Modifier.height(12.dp))
                    // The percent is turned into the fraction the indicator expects; for example,
                    // a progress of 37 becomes 0.37f.
                    LinearProgressIndicator(
                        progress = { downloadProgress / 100f },
                        modifier = Modifier.fillMaxWidth(),
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The text repeats the same percent as the bar, so both update together from
                    // the onProgress callback.
                    Text(
                        text = "下载中 $downloadProgress%",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    )
}
