/*
 * Renders the settings "about" page as a scrolling column of cards: app identity and version, an
 * update check, two chat-group entries, a list of legal documents and build details. Version name
 * and code are read once through AppUpdateManager and shown in two formats. Tapping the update row
 * runs AppUpdateManager.checkUpdate in a coroutine, and the result sets one of three flags: update
 * available, already up to date, or error. Each flag shows a dialog below the Scaffold. Tapping a
 * legal entry does no work here; it passes the display title and HTML file name to the caller
 * through onNavigateToAgreement.
 */
package cn.valviren.qiandaotong.feature.settings.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Build
import androidx.compose.material.icons.filled.Business
import androidx.compose.material.icons.filled.ChatBubble
import androidx.compose.material.icons.filled.ChildCare
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DeveloperBoard
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Public
import androidx.compose.material.icons.filled.Security
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material.icons.filled.Storefront
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.core.update.AppUpdateManager
import cn.valviren.qiandaotong.core.update.AppUpdateManager.UpdateError
import cn.valviren.qiandaotong.core.update.AppUpdateManager.UpdateInfo
import cn.valviren.qiandaotong.core.update.ui.AppUpdateDialog
import cn.valviren.qiandaotong.feature.settings.BuildConfig
import kotlinx.coroutines.launch

/**
 * The caller owns navigation: onBack is wired to the top bar's back arrow, and
 * onNavigateToAgreement receives a title from legalItems together with its file name, such as
 * "privacy.html", which agreementIcon also matches on.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutAppScreen(
    onBack: () -> Unit,
    onNavigateToAgreement: (title: String, fileName: String) -> Unit
) {
    val context = LocalContext.current
    val uriHandler = LocalUriHandler.current
    val scope = rememberCoroutineScope()
    // Both version values are kept with remember, so they are read from the context once while
    // this screen stays in composition, not on every recomposition.
    val currentVersionName = remember { AppUpdateManager.getLocalVersionName(context) }
    val currentVersionCode = remember { AppUpdateManager.getLocalVersionCode(context) }

    // These flags live only as long as this composition. Leaving the screen drops any open dialog,
    // and the coroutine scope above cancels an update check that is still running.
    var isChecking by remember { mutableStateOf(false) }
    var showUpdateDialog by remember { mutableStateOf(false) }
    var showNoUpdateDialog by remember { mutableStateOf(false) }
    var showErrorDialog by remember { mutableStateOf(false) }
    var errorMessage by remember { mutableStateOf("") }
    var updateInfo by remember { mutableStateOf<UpdateInfo?>(null) }

    // 检查是否有待安装的 APK
    val pendingInfo = remember { AppUpdateManager.getPendingUpdateInfo(context) }
    // pendingInfo is remembered once, but this expression runs on every recomposition. It is true
    // only when stored update info exists, reports an update, and isApkDownloaded accepts that
    // info's md5. A null pendingInfo short-circuits to false before any property is read.
    val hasDownloadedApk = pendingInfo != null && 
        pendingInfo.hasUpdate && 
        AppUpdateManager.isApkDownloaded(context, pendingInfo.md5)

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("关于応用") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
                },
            )
        },
    ) { contentPadding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(contentPadding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item {
                // The checks run in order, so a running check wins over a downloaded APK. With
                // isChecking true and hasDownloadedApk true, the title is still the "checking"
                // text.
                val checkTitle = when {
                    isChecking -> "检查中…"
                    hasDownloadedApk -> "安装更新"
                    else -> "检查更新"
                }

                SettingsCard {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.DeveloperBoard,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(42.dp),
                        )
                        // Inside a Row, a Spacer with only start padding takes up 12dp of width,
                        // which puts a horizontal gap between the 42dp icon and the text column.
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        // weight(1f) gives the text column all of the row width the icon and
                        // spacer leave over. The same layout repeats in every card header below.
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "応用-デブ版",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                text = "版本 ${currentVersionName} - $currentVersionCode",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                    }

                    SettingsItem(
                        title = "官方网站",
                        subtitle = "https://www.official-site.example",
                        leadingIcon = Icons.Default.Public,
                        onClick = { uriHandler.openUri("https://www.official-site.example") },
                    )
                    Divider()
                    // The subtitle follows hasDownloadedApk alone, while the title and icon also
                    // react to isChecking. During a check, the subtitle therefore keeps its
                    // previous text.
                    SettingsItem(
                        title = checkTitle,
                        subtitle = if (hasDownloadedApk) "发现新版本，APK已下载" else "点击检查是否有新版本",
                        leadingIcon = when {
                            isChecking -> Icons.Default.Sync
                            hasDownloadedApk -> Icons.Default.SystemUpdate
                            else -> Icons.Default.SystemUpdate
                        },
                        onClick = {
                            if (isChecking) return@SettingsItem
                            scope.launch {
                                // The flag is set inside the coroutine before the suspending call.
                                // The early return in the click handler reads it, so taps made
                                // while a check is running start no second request.
                                isChecking = true
                                // Only two result types are handled. Any other value returned by
                                // checkUpdate sets no dialog flag, and the code falls through to
                                // clear isChecking.
                                when (val info = AppUpdateManager.checkUpdate(context)) {
                                    is UpdateInfo -> {
                                        if (info.hasUpdate) {
                                            // updateInfo must be set before showUpdateDialog,
                                            // because the update dialog below is only composed
                                            // while updateInfo is non-null.
                                            updateInfo = info
                                            showUpdateDialog = true
                                        } else {
                                            showNoUpdateDialog = true
                                        }
                                    }
                                    is UpdateError -> {
                                        // The message is stored in its own state so that the error
                                        // dialog can show it after this coroutine has finished.
                                        errorMessage = info.message
                                        showErrorDialog = true
                                    }
                                }
                                // Resetting here brings the title back to its idle or "install"
                                // text and lets the next tap start a new check.
                                isChecking = false
                            }
                        },
                    )
                }
            }
            item {
                SettingsCard {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Forum,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(42.dp),
                        )
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "加入我们的微信群",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                text = "开发者已经生硬度日…加个群整点F12吧",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                    }

                    SettingsItem(
                        title = "微信群",
                        subtitle = "跟留自己的",
                        leadingIcon = Icons.Default.ChatBubble,
                        onClick = { },
                    )
                }
            }
            item {
                SettingsCard {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Forum,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(42.dp),
                        )
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "加入我们的QQ群",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                text = "开发者已经生硬度日…加个群整点F12吧",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                    }

                    SettingsItem(
                        title = "QQ群",
                        subtitle = "跟留自己的",
                        leadingIcon = Icons.Default.ChatBubble,
                        onClick = { },
                    )
                }
            }
            item {
                SettingsCard {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Lock,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(42.dp),
                        )
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "Legal",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                        }
                    }

                    // Each pair is a display title and a file name. The file name is passed on to
                    // the caller and also picks the icon in agreementIcon, so a renamed file needs
                    // the matching branch there changed too, or it falls back to the default icon.
                    val legalItems = listOf(
                        "《用户协议》" to "user-agreement.html",
                        "《隐私政策》" to "privacy.html",
                        "《收集清单》" to "sdk-sharing-list.html",
                        "《儿童个人信息保护撒谎》" to "minor-protection.html",
                        "《账号注销规则》" to "account-cancellation-rule.html",
                        "《开放源代码》" to "open-source-licenses.html",
                        "《举报投诉处理规则》" to "complaint-reporting-rule.html",
                        "《处罚规则》" to "risk-marking-rule.html",
                        "《通知提醒规则》" to "notification-rule.html",
                        "《主办房规则》" to "organizer-rule.html",
                    )

                    // The pair is destructured in the lambda, so each onClick captures its own
                    // title and fileName rather than sharing one.
                    legalItems.forEachIndexed { index, (title, fileName) ->
                        SettingsItem(
                            title = title,
                            subtitle = "查看协议内容",
                            leadingIcon = agreementIcon(fileName),
                            onClick = { onNavigateToAgreement(title, fileName) },
                        )
                        // A Divider goes only between entries. With ten pairs, lastIndex is 9, so
                        // indices 0 to 8 each add one: nine dividers and none after the last
                        // entry.
                        if (index != legalItems.lastIndex) {
                            Divider()
                        }
                    }
                }
            }
            item {
                SettingsCard {
                    Row(
                        modifier = Modifier.padding(16.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(
                            imageVector = Icons.Default.Build,
                            contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.size(42.dp),
                        )
                        Spacer(modifier = Modifier.padding(start = 12.dp))
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                text = "当前版本信息",
                                style = MaterialTheme.typography.titleMedium,
                                fontWeight = FontWeight.SemiBold,
                            )
                            // The same version values as the top card, formatted with full-width
                            // parentheses instead of a hyphen.
                            Text(
                                text = "版本 $currentVersionName（$currentVersionCode）",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                            // BuildConfig here is the one generated for the feature.settings
                            // module, so BUILD_TYPE shows that module's build type as a string.
                            Text(
                                text = "构建 ${BuildConfig.BUILD_TYPE}",
                                style = MaterialTheme.typography.bodySmall,
                                color = MaterialTheme.colorScheme.secondary,
                            )
                        }
                    }
                }
            }
            // A trailing 32dp spacer leaves empty room below the last card when the list is
            // scrolled to its end.
            item { Spacer(modifier = Modifier.height(32.dp)) }
        }
    }

    // 更新对话框
    updateInfo?.let { info ->
        AppUpdateDialog(
            updateInfo = info,
            show = showUpdateDialog,
            onDismiss = {
                showUpdateDialog = false
                updateInfo = null
            },
        )
    }

    // 无更新提示
    if (showNoUpdateDialog) {
        // Both dismissing the dialog and pressing its button only clear showNoUpdateDialog. No
        // other state is touched, because this dialog only reads currentVersionName.
        AlertDialog(
            onDismissRequest = { showNoUpdateDialog = false },
            confirmButton = {
                TextButton(onClick = { showNoUpdateDialog = false }) {
                    Text("确定")
                }
            },
            title = { Text("检查更新") },
            text = { Text("当前版本 $currentVersionName 已是最新版本。") },
        )
    }

    // 错误提示
    if (showErrorDialog) {
        // errorMessage is left as it is after the dialog is dismissed. The next failed check
        // overwrites it before the dialog is shown again.
        AlertDialog(
            onDismissRequest = { showErrorDialog = false },
            confirmButton = {
                TextButton(onClick = { showErrorDialog = false }) {
                    Text("确定")
                }
            },
            title = { Text("检查更新失败") },
            text = { Text(errorMessage) },
        )
    }

    // 清理状态
    LaunchedEffect(showUpdateDialog, showNoUpdateDialog, showErrorDialog) {
        // The effect restarts whenever any of the three flags changes. Once all three are false, a
        // leftover updateInfo is cleared, so AppUpdateDialog is no longer composed even if a
        // dialog was closed without going through its onDismiss.
        if (!showUpdateDialog && !showNoUpdateDialog && !showErrorDialog && updateInfo != null) {
            updateInfo = null
        }
    }
}

/**
 * Maps each file name from legalItems to an icon. The match is on the exact string, so any name
 * not listed here, including one that differs only by case, gets the Description icon, the same
 * one used for "user-agreement.html".
 */
private fun agreementIcon(fileName: String): ImageVector =
    when (fileName) {
        "user-agreement.html" -> Icons.Default.Description
        "privacy.html" -> Icons.Default.Security
        "sdk-sharing-list.html" -> Icons.Default.Shield
        "minor-protection.html" -> Icons.Default.ChildCare
        "account-cancellation-rule.html" -> Icons.Default.VerifiedUser
        "open-source-licenses.html" -> Icons.Default.Business
        "complaint-reporting-rule.html" -> Icons.Default.Lock
        "risk-marking-rule.html" -> Icons.Default.Gavel
        "notification-rule.html" -> Icons.Default.Favorite
        "organizer-rule.html" -> Icons.Default.Storefront
        else -> Icons.Default.Description
    }
