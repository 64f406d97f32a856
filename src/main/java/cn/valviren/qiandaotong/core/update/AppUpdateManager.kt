/*
 * Checks a remote version JSON for newer builds, sorts each hit into an update level, and
 * downloads and installs the APK. fetchUpdateInfo does the HTTP check and sets the home badge;
 * shouldShowUpdateDialog applies the ignore list and a once-a-day limit for MAJOR updates;
 * downloadApkWithProgress writes to a temporary file, checks its MD5 and renames it into place
 * before installApk hands it to the system installer. State lives in one SharedPreferences file,
 * and download status is kept twice: an in-process AtomicBoolean for concurrency and a persisted
 * flag that cleanupInterruptedDownload reads after a restart. UI code hears results through one
 * download-event callback and the Compose badge state.
 */
package cn.valviren.qiandaotong.core.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.FileProvider
import cn.valviren.qiandaotong.core.root.ShellHelper
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * APP更新管理器
 * 对接服务端版本检查接口，判断是否需要更新
 * 根据分级更新策略控制弹窗显示行为
 */
object AppUpdateManager {
    private const val TAG = "AppUpdateManager"

    /** 服务端基础域名（用于补全下载地址）；系统属性 qdt.update.host 可指向别的更新服务 */
    val HOST: String get() = System.getProperty("qdt.update.host") ?: "https://updates.example"

    /** 服务端版本检查地址 */
    val VERSION_JSON_URL: String get() = "$HOST/upload/android/version.json"

    /** APK下载文件名 */
    private const val APK_FILE_NAME = "qiandaotong_update.apk"

    /**
     * Every key below lives in this one private preferences file, so badge, ignore,
     * pending-install and download state all come from the same source.
     */
    private const val PREFS_NAME = "app_update_prefs"
    private const val KEY_LAST_MAJOR_REMIND = "last_major_remind_date"
    private const val KEY_IGNORED_VERSION = "ignored_version_code"
    private const val KEY_DOWNLOADED_VERSION = "downloaded_version_code"
    private const val KEY_DOWNLOADED_MD5 = "downloaded_md5"
    private const val KEY_HAS_UPDATE_BADGE = "has_update_badge"
    private const val KEY_PENDING_UPDATE_INFO = "pending_update_info"
    private const val KEY_IS_APK_DOWNLOADING = "is_apk_downloading"
    private const val KEY_LAST_KNOWN_VERSION = "last_known_version"

    /** 是否正在下载APK的标志位 */
    private val _isApkDownloading = AtomicBoolean(false)
    /**
     * Tracks only downloads started in this process; the persisted KEY_IS_APK_DOWNLOADING flag is
     * the copy that survives a restart.
     */
    val isApkDownloading: Boolean get() = _isApkDownloading.get()

    /** APK下载事件监听器 */
    private var _downloadEventCallback: ((DownloadEvent) -> Unit)? = null

    /** 设置下载事件监听器 */
    fun setDownloadEventCallback(callback: ((DownloadEvent) -> Unit)?) {
        // Only one listener is held: each call replaces the previous one, and passing null makes
        // later events be dropped without error.
        _downloadEventCallback = callback
    }

    /** 通知下载事件 */
    private fun notifyDownloadEvent(event: DownloadEvent) {
        // Runs on the caller's thread; from checkAndSilentDownload that is an IO dispatcher
        // thread, so a UI listener has to switch threads itself.
        _downloadEventCallback?.invoke(event)
    }

    /** APK下载事件类型 */
    enum class DownloadEventType {
        DOWNLOAD_STARTED,    // 下载开始
        DOWNLOAD_PROGRESS,   // 下载进度（0-100）
        DOWNLOAD_COMPLETE,   // 下载成功
        DOWNLOAD_FAILED      // 下载失败
    }

    /** APK下载事件 */
    data class DownloadEvent(
        val type: DownloadEventType,
        val progress: Int = 0,
        val errorMessage: String? = null,
        val updateInfo: UpdateInfo? = null
    )

    /** 首页角标状态（用于触发Compose重组） */
    var hasUpdateBadgeState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 更新级别
     */
    enum class UpdateLevel {
        /**
         * CRITICAL comes from force=true or a higher first version segment, and it skips both the
         * ignored-version check and the daily limit.
         */
        CRITICAL,
        MAJOR,
        MINOR
    }

    /** 手动检查更新的结果：版本信息，或检查失败 */
    sealed interface UpdateCheckResult

    /** 检查失败（网络或服务端异常） */
    data class UpdateError(val message: String) : UpdateCheckResult

    /**
     * 版本检查结果
     */
    data class UpdateInfo(
        val hasUpdate: Boolean,
        val level: UpdateLevel,
        val force: Boolean,
        val versionCode: Int,
        val versionName: String,
        val updateDesc: String,
        val downloadUrl: String,
        val md5: String,
        val publishTime: Long,
        val fileSize: Long = 0L  // 版本文件大小（字节）
    ) : UpdateCheckResult

    /**
     * 检查更新（异步，在IO线程执行网络请求）
     * @param context 上下文
     * @return UpdateInfo 版本检查结果；检查失败返回 null
     */
    suspend fun checkForUpdate(context: Context): UpdateInfo? = withContext(Dispatchers.IO) {
        // Returns null on any HTTP, empty-body or parse failure, and otherwise an UpdateInfo whose
        // hasUpdate may still be false.
        fetchUpdateInfo(VERSION_JSON_URL, context)
    }

    /** 手动检查更新：失败时给出可展示的错误 */
    suspend fun checkUpdate(context: Context): UpdateCheckResult =
        checkForUpdate(context) ?: UpdateError("检查更新失败，请检查网络后重试")

    /**
     * 检查更新并在发现新版本时静默下载APK
     * @param context 上下文
     */
    suspend fun checkAndSilentDownload(context: Context) = withContext(Dispatchers.IO) {
        // A failed check stops quietly here; only checkUpdate turns a null into a displayable
        // error.
        val info = fetchUpdateInfo(VERSION_JSON_URL, context) ?: return@withContext
        // When there is no update, fetchUpdateInfo has already cleared the badge, so nothing is
        // left to do.
        if (!info.hasUpdate) return@withContext

        // 发现新版本时通知UI
        notifyIfNotIgnored(context, info)

        // shouldUseInAppUpdate always returns true, so this never stops the flow.
        if (!shouldUseInAppUpdate()) return@withContext

        // 检查是否已下载相同版本
        if (isApkAlreadyDownloaded(context, info.versionCode, info.md5)) {
            Log.i(TAG, "检测到更新v${info.versionName}但APK已下载完成，刷新待安装信息")
            // The file is already verified, so only the pending record is refreshed, which lets
            // the UI offer installation after a restart without downloading again.
            savePendingUpdateInfo(context, info)
            return@withContext
        }

        // 检查是否已经在下载中；检查与置位一步完成，两次并发检查只有一次开始下载
        if (!_isApkDownloading.compareAndSet(false, true)) {
            Log.i(TAG, "APK下载中，跳过")
            // The running download keeps its own info, but the newest server info is still stored
            // as the pending install.
            savePendingUpdateInfo(context, info)
            return@withContext
        }

        // The AtomicBoolean is already true here, and doSilentDownload resets it in its finally
        // block.
        doSilentDownload(context, info)
    }

    /**
     * 未被用户忽略时通知UI弹窗
     */
    internal fun notifyIfNotIgnored(context: Context, info: UpdateInfo) {
        // 检查用户是否手动忽略过此版本
        val ignoredVersion = getIgnoredVersion(context)
        // The default ignored value is 0, so nothing counts as ignored until ignoreVersion is
        // called; CRITICAL updates always notify.
        if (ignoredVersion == info.versionCode && info.level != UpdateLevel.CRITICAL) {
            Log.d(TAG, "用户已忽略版本 ${info.versionCode}，跳过弹窗")
            return
        }

        // 发现新版本 → 触发弹窗
        notifyDownloadEvent(DownloadEvent(
            type = DownloadEventType.DOWNLOAD_COMPLETE,
            updateInfo = info
        ))
    }

    /**
     * 在后台静默下载APK并通知UI进度
     */
    internal suspend fun doSilentDownload(context: Context, info: UpdateInfo) {
        // Callers other than checkAndSilentDownload skip the compareAndSet, so the flag is set
        // here as well.
        _isApkDownloading.set(true)
        // Persisted before any bytes arrive, so a process killed mid-download leaves true behind
        // for cleanupInterruptedDownload.
        saveApkDownloadingState(context, true)
        notifyDownloadEvent(DownloadEvent(
            type = DownloadEventType.DOWNLOAD_STARTED,
            updateInfo = info
        ))
        try {
            // Passing versionCode makes a successful run record the downloaded version, which
            // isApkAlreadyDownloaded later compares against.
            val result = downloadApkWithProgress(context, info.downloadUrl, info.md5, info.versionCode) { progress ->
                notifyDownloadEvent(DownloadEvent(
                    type = DownloadEventType.DOWNLOAD_PROGRESS,
                    progress = progress,
                    updateInfo = info
                ))
            }
            // Success also covers the early return when a matching APK is already on disk; that
            // path reports progress 100 and then COMPLETE.
            if (result.success) {
                Log.i(TAG, "APK静默下载完成")
                notifyDownloadEvent(DownloadEvent(
                    type = DownloadEventType.DOWNLOAD_COMPLETE,
                    updateInfo = info
                ))
            } else {
                Log.e(TAG, "APK静默下载失败: ${result.errorMessage}")
                notifyDownloadEvent(DownloadEvent(
                    type = DownloadEventType.DOWNLOAD_FAILED,
                    errorMessage = result.errorMessage,
                    updateInfo = info
                ))
            }
        } catch (e: Exception) {
            // Exceptions thrown outside downloadApkWithProgress's own catch, such as from a
            // listener, end up here with a generic message.
            Log.e(TAG, "APK静默下载异常: ${e.message}")
            notifyDownloadEvent(DownloadEvent(
                type = DownloadEventType.DOWNLOAD_FAILED,
                errorMessage = "下载失败，请稍后重试",
                updateInfo = info
            ))
        } finally {
            // Both flags are cleared on every exit path, so the next check can start a fresh
            // download.
            _isApkDownloading.set(false)
            saveApkDownloadingState(context, false)
        }
    }

    /**
     * 获取版本信息（同步，需在IO线程调用）
     */
    internal fun fetchUpdateInfo(urlStr: String, context: Context): UpdateInfo? {
        try {
            // A new client is built on each call with 10-second connect and read timeouts.
            val client = OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build()

            val request = Request.Builder()
                .url(urlStr)
                .get()
                .build()

            // execute() blocks the calling thread, and use closes the response on every return
            // path inside the block.
            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    Log.e(TAG, "版本检查返回: HTTP ${response.code}")
                    return null
                }

                // A missing body becomes an empty string, so it takes the same failure path as an
                // empty body.
                val responseBody = response.body?.string() ?: ""
                if (responseBody.isEmpty()) {
                    Log.e(TAG, "版本检查返回空响应体")
                    return null
                }

                // Malformed JSON throws JSONException, and the outer catch turns that into null.
                val json = JSONObject(responseBody)

                // 版本字段可能包在 "data" 对象中
                val data = if (json.has("data")) {
                    json.getJSONObject("data")
                } else {
                    json
                }

                // A missing versionCode defaults to 0, which is never greater than a real local
                // code, so such a reply reports no update.
                val serverVersionCode = data.optInt("versionCode", 0)
                val serverVersionName = data.optString("versionName", "")
                val force = data.optBoolean("force", false)
                val update = data.optBoolean("update", false)
                val updateDesc = data.optString("updateDesc", "")
                var downloadUrl = data.optString("downloadUrl", "")
                val md5 = data.optString("md5", "")
                val publishTime = data.optLong("publishTime", 0L)
                val fileSize = data.optLong("fileSize", 0L)

                // 补全下载地址：如果是相对路径，拼上服务端域名
                if (downloadUrl.isNotEmpty() && !downloadUrl.startsWith("http")) {
                    // Example: "/upload/android/app.apk" becomes HOST followed by that path; no
                    // slash is added, and the "http" prefix test also lets "https" URLs through
                    // unchanged.
                    downloadUrl = "$HOST$downloadUrl"
                }

                // 获取本地版本号
                val localVersionCode = getLocalVersionCode(context)
                val localVersionName = getLocalVersionName(context)

                Log.d(TAG, "版本对比: 本地=$localVersionName($localVersionCode), 服务端=$serverVersionName($serverVersionCode)")

                // 判断是否真的有更新
                val hasUpdate = update && serverVersionCode > localVersionCode

                if (!hasUpdate) {
                    // Clearing the badge here means any successful check that finds nothing
                    // removes a badge left by an earlier check.
                    clearUpdateBadge(context)
                    return UpdateInfo(
                        hasUpdate = false,
                        level = UpdateLevel.MINOR,
                        force = false,
                        versionCode = serverVersionCode,
                        versionName = serverVersionName,
                        updateDesc = updateDesc,
                        downloadUrl = downloadUrl,
                        md5 = md5,
                        publishTime = publishTime,
                        fileSize = fileSize
                    )
                }

                // 确定更新级别
                val level = determineUpdateLevel(force, localVersionName, serverVersionName)

                // The badge is saved only after a real update is confirmed, so a failed network
                // check leaves the previous badge as it was.
                Log.i(TAG, "发现更新: v$serverVersionName (code=$serverVersionCode), 级别=$level")

                // 保存角标状态
                saveUpdateBadge(context, true)

                return UpdateInfo(
                    hasUpdate = true,
                    level = level,
                    force = force,
                    versionCode = serverVersionCode,
                    versionName = serverVersionName,
                    updateDesc = updateDesc,
                    downloadUrl = downloadUrl,
                    md5 = md5,
                    publishTime = publishTime,
                    fileSize = fileSize
                )
            }
        } catch (e: Exception) {
            // Network errors, timeouts and JSON errors all end here as null with only a log line.
            Log.e(TAG, "检查更新失败: ${e.message}")
            return null
        }
    }

    /**
     * 判断是否应该显示更新弹窗
     */
    fun shouldShowUpdateDialog(context: Context, info: UpdateInfo): Boolean {
        if (!info.hasUpdate) return false
        // CRITICAL returns before the ignore check, so ignoring a critical version has no effect
        // on the dialog.
        if (info.level == UpdateLevel.CRITICAL) return true

        val ignoredVersion = getIgnoredVersion(context)
        // Compares against the single stored ignored code; ignoring version 105 does not hide 106.
        if (ignoredVersion == info.versionCode) return false

        return when (info.level) {
            UpdateLevel.CRITICAL -> true
            UpdateLevel.MAJOR -> {
                // The date uses the device's default time zone, and Locale.US keeps the digits
                // ASCII so it matches the string markMajorReminded saved.
                val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
                val lastRemind = getLastMajorRemindDate(context)
                // A MAJOR update keeps returning true until markMajorReminded stores today's date,
                // so the caller must call it after showing the dialog.
                lastRemind != today
            }
            UpdateLevel.MINOR -> {
                // MINOR updates never pop a dialog and are only shown through the badge.
                false
            }
        }
    }

    /**
     * 标记重要版本已提醒
     */
    fun markMajorReminded(context: Context) {
        // Written in the same format that shouldShowUpdateDialog compares against, so a MAJOR
        // prompt is hidden for the rest of that calendar day.
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_MAJOR_REMIND, today)
            .apply()
    }

    /**
     * 标记忽略某个版本
     */
    fun ignoreVersion(context: Context, versionCode: Int) {
        // Only one ignored version is kept, so a new call replaces the previous one.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_IGNORED_VERSION, versionCode)
            .apply()
    }

    // ============================================================
    // 分级更新策略
    // ============================================================

    /**
     * 判断是否应该走APP内更新（下载+安装）
     */
    fun shouldUseInAppUpdate(): Boolean {
        // Always true, so every path that checks it goes on to the in-app download.
        return true
    }

    // ============================================================
    // APK下载功能
    // ============================================================

    /**
     * APK下载结果
     */
    data class DownloadResult(
        val success: Boolean,
        val errorMessage: String?
    )

    /**
     * 下载APK（带进度回调）
     */
    suspend fun downloadApkWithProgress(
        context: Context,
        downloadUrl: String,
        expectedMd5: String = "",
        serverVersionCode: Int = 0,
        onProgress: (Int) -> Unit
    ): DownloadResult = withContext(Dispatchers.IO) {
        try {
            if (downloadUrl.isEmpty()) {
                // An empty URL comes from a reply without downloadUrl, since fetchUpdateInfo only
                // completes URLs that are not empty.
                return@withContext DownloadResult(false, "下载地址为空")
            }

            // App-specific external storage needs no storage permission, but the call returns null
            // when that storage is unavailable.
            val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                ?: return@withContext DownloadResult(false, "无法获取下载目录")

            val apkFile = File(downloadDir, APK_FILE_NAME)
            // Bytes go to the .tmp file first, and only a verified file is renamed to the final
            // name, so apkFile is never partly written.
            val tmpFile = File(downloadDir, "$APK_FILE_NAME.tmp")

            // 如果已下载且MD5匹配，跳过
            if (expectedMd5.isNotEmpty() && isApkDownloaded(context, expectedMd5)) {
                Log.i(TAG, "APK已下载且校验通过，跳过下载")
                onProgress(100)
                // Callers that leave serverVersionCode at its default of 0, like downloadApk,
                // never record a downloaded version.
                if (serverVersionCode > 0) {
                    saveDownloadedVersion(context, serverVersionCode, expectedMd5)
                }
                return@withContext DownloadResult(true, null)
            }

            // Longer timeouts than the version check because APK bodies are large; redirects are
            // followed so CDN-style download links resolve.
            val client = OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .followRedirects(true)
                .build()

            val request = Request.Builder()
                .url(downloadUrl)
                .build()

            client.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    return@withContext DownloadResult(false, "下载失败，HTTP ${response.code}")
                }

                val body = response.body
                    ?: return@withContext DownloadResult(false, "下载失败，响应体为空")

                // contentLength() is -1 when the server sends no length, and then no progress
                // events are sent at all.
                val totalBytes = body.contentLength()
                val inputStream = body.byteStream()
                val outputStream: OutputStream = FileOutputStream(tmpFile)
                val buffer = ByteArray(8192)
                var bytesRead: Int
                var downloadedBytes = 0L

                try {
                    while (inputStream.read(buffer).also { bytesRead = it } > 0) {
                        outputStream.write(buffer, 0, bytesRead)
                        downloadedBytes += bytesRead

                        if (totalBytes > 0) {
                            // Long math avoids overflow before dividing: 2,500,000 of 10,000,000
                            // bytes gives 250,000,000 / 10,000,000 = 25.
                            val progress = (downloadedBytes * 100 / totalBytes).toInt()
                            onProgress(progress)
                        }
                    }
                    outputStream.flush()
                } finally {
                    // Closing in finally releases the file handle even after a read error; a
                    // partial .tmp file stays behind until the next run overwrites it.
                    outputStream.close()
                    inputStream.close()
                }

                // 校验MD5
                if (expectedMd5.isNotEmpty()) {
                    // This is an exact string comparison against lowercase hex from calculateMd5,
                    // so the expected value must use the same form.
                    val actualMd5 = calculateMd5(tmpFile)
                    if (actualMd5 != expectedMd5) {
                        // The corrupt temp file is removed so a later call does not try to reuse
                        // it.
                        tmpFile.delete()
                        return@withContext DownloadResult(false, "MD5校验失败，文件可能损坏")
                    }
                    Log.i(TAG, "APK MD5校验通过")
                }

                // 重命名为正式文件
                if (apkFile.exists()) {
                    // Deleted first so the rename can move the temp file onto the final name.
                    apkFile.delete()
                }
                tmpFile.renameTo(apkFile)

                // 标记已下载
                if (serverVersionCode > 0) {
                    // Recorded only after the file is in place, so the stored version always
                    // refers to a complete, verified file.
                    saveDownloadedVersion(context, serverVersionCode, expectedMd5)
                }

                Log.i(TAG, "APK下载完成: ${apkFile.absolutePath}")
                return@withContext DownloadResult(true, null)
            }
        } catch (e: Exception) {
            Log.e(TAG, "下载异常: ${e.message}")
            // Every exception, including local file write errors, is reported with the same
            // network-failure message.
            DownloadResult(false, "网络连接失败，请检查网络")
        }
    }

    /**
     * 更新弹窗的下载：进度回调，成功回调 APK 路径，失败回调错误信息
     */
    suspend fun downloadApk(
        shellHelper: ShellHelper,
        context: Context,
        downloadUrl: String,
        md5: String,
        isCritical: Boolean,
        isForceUpdate: Boolean,
        onProgress: (Int) -> Unit,
        onDownloadSuccess: (String) -> Unit,
        onDownloadFailed: (String) -> Unit,
    ) {
        // No version code is passed, so this path does not update the recorded downloaded version.
        val result = downloadApkWithProgress(context, downloadUrl, md5, onProgress = onProgress)
        // Rebuilds the same path that downloadApkWithProgress writes to, so the success callback
        // points at the renamed file.
        val apkFile = File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), APK_FILE_NAME)
        if (result.success) onDownloadSuccess(apkFile.absolutePath)
        else onDownloadFailed(result.errorMessage ?: "下载失败")
    }

    /**
     * 调用系统安装器安装APK
     * @return true 表示成功启动安装，false 表示失败或文件不存在
     */
    fun installApk(context: Context): Boolean {
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val apkFile = File(downloadDir, APK_FILE_NAME)

        if (!apkFile.exists()) {
            Log.e(TAG, "APK文件不存在: ${apkFile.absolutePath}")
            return false
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From Android O the app needs the "install unknown apps" grant; without it the
                // settings page opens and false is returned so the caller can retry later.
                if (!context.packageManager.canRequestPackageInstalls()) {
                    Log.w(TAG, "未获得安装未知应用权限，跳转设置页面")
                    val settingsIntent = Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:${context.packageName}")
                    )
                    settingsIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(settingsIntent)
                    return false
                }
            }

            // The authority is the package name plus ".fileprovider" and must match a FileProvider
            // declared with that authority, or getUriForFile throws and the catch returns false.
            val apkUri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                apkFile
            )
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
            // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
            // installer open the content URI.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)

            Log.i(TAG, "安装界面已启动，等待用户确认安装")
            return true
        } catch (e: Exception) {
            // A failure to resolve the URI or start the activity is only logged, and the method
            // returns false.
            Log.e(TAG, "安装APK失败: ${e.message}")
        }
        return false
    }

    /**
     * 检查APK是否已下载且MD5匹配
     */
    fun isApkDownloaded(context: Context, expectedMd5: String = ""): Boolean {
        val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        val apkFile = File(downloadDir, APK_FILE_NAME)

        if (!apkFile.exists()) return false

        // With an empty expected MD5, the file only has to exist; otherwise the whole file is
        // hashed on each call.
        if (expectedMd5.isNotEmpty()) {
            val actualMd5 = calculateMd5(apkFile)
            if (actualMd5 != expectedMd5) {
                Log.w(TAG, "已下载APK的MD5不匹配，删除")
                // A mismatched file is deleted, so the next download starts clean.
                apkFile.delete()
                return false
            }
        }

        return true
    }

    // ============================================================
    // 已下载版本管理
    // ============================================================

    /**
     * 检查APK是否已下载完成（版本号和MD5都匹配）
     * @param context 上下文
     * @param serverVersionCode 当前服务端最新版本号
     * @param expectedMd5 预期MD5校验码
     * @return true 表示该版本已下载，可直接安装
     */
    fun isApkAlreadyDownloaded(context: Context, serverVersionCode: Int, expectedMd5: String = ""): Boolean {
        // Both the file (with MD5 when given) and the recorded version code must match; a verified
        // file from another version still returns false.
        if (!isApkDownloaded(context, expectedMd5)) return false

        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // The default 0 never equals a real server code, so a fresh install always downloads.
        val downloadedVersionCode = prefs.getInt(KEY_DOWNLOADED_VERSION, 0)

        if (downloadedVersionCode != serverVersionCode) {
            return false
        }

        Log.i(TAG, "APK已下载且版本匹配: versionCode=$serverVersionCode，无需重新下载")
        return true
    }

    // ============================================================
    // 本地版本号
    // ============================================================

    /**
     * 获取本地版本号
     */
    fun getLocalVersionCode(context: Context): Int {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // longVersionCode packs versionCodeMajor into its upper 32 bits; toInt() keeps
                // only the lower versionCode part.
                pInfo.longVersionCode.toInt()
            } else {
                @Suppress("DEPRECATION")
                pInfo.versionCode
            }
        } catch (e: Exception) {
            Log.e(TAG, "获取本地版本号失败: ${e.message}")
            0
        }
    }

    /**
     * 获取本地版本名称
     */
    fun getLocalVersionName(context: Context): String {
        return try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Falls back to "1.0.0", which parseVersionParts reads as 1.0.0 when the update level
            // is worked out.
            pInfo.versionName ?: "1.0.0"
        } catch (e: Exception) {
            "1.0.0"
        }
    }

    /**
     * 获取首页角标状态
     */
    fun hasUpdateBadge(context: Context): Boolean {
        // Reads the persisted value directly; Compose screens use hasUpdateBadgeState, which
        // initBadgeState loads from this same key.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_UPDATE_BADGE, false)
    }

    // ============================================================
    // 待安装更新信息（跨重启持久化）
    // ============================================================

    /**
     * 保存待安装的更新信息
     */
    @Throws(JSONException::class)
    fun savePendingUpdateInfo(context: Context, info: UpdateInfo) {
        // Key names and the level's enum name mirror what getPendingUpdateInfo reads back.
        val json = JSONObject().apply {
            put("hasUpdate", info.hasUpdate)
            put("level", info.level.name)
            put("force", info.force)
            put("versionCode", info.versionCode)
            put("versionName", info.versionName)
            put("updateDesc", info.updateDesc)
            put("downloadUrl", info.downloadUrl)
            put("md5", info.md5)
            put("publishTime", info.publishTime)
            put("fileSize", info.fileSize)
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_PENDING_UPDATE_INFO, json.toString())
            .apply()
        Log.d(TAG, "已保存待安装更新信息: v${info.versionName}")
    }

    /**
     * 获取待安装的更新信息
     * @return UpdateInfo 或 null（无待安装更新时）
     */
    fun getPendingUpdateInfo(context: Context): UpdateInfo? {
        val jsonStr = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_PENDING_UPDATE_INFO, null) ?: return null
        return try {
            val json = JSONObject(jsonStr)
            // Required fields use get*, so a missing field or an unknown level name throws, and
            // the catch returns null instead of failing.
            UpdateInfo(
                hasUpdate = json.getBoolean("hasUpdate"),
                level = UpdateLevel.valueOf(json.getString("level")),
                force = json.getBoolean("force"),
                versionCode = json.getInt("versionCode"),
                versionName = json.getString("versionName"),
                updateDesc = json.optString("updateDesc", ""),
                downloadUrl = json.optString("downloadUrl", ""),
                md5 = json.optString("md5", ""),
                publishTime = json.optLong("publishTime", 0),
                fileSize = json.optLong("fileSize", 0)
            )
        } catch (e: Exception) {
            Log.e(TAG, "解析待安装更新信息失败: ${e.message}")
            null
        }
    }

    /**
     * 清除待安装的更新信息
     */
    fun clearPendingUpdateInfo(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_PENDING_UPDATE_INFO)
            .apply()
    }

    // ============================================================
    // APK下载状态持久化（防进程被杀后状态丢失）
    // ============================================================

    /**
     * 保存APK下载状态
     * @param context 上下文
     * @param downloading 是否正在下载
     */
    private fun saveApkDownloadingState(context: Context, downloading: Boolean) {
        // apply() writes asynchronously, so a crash right after the call may keep the old value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_IS_APK_DOWNLOADING, downloading)
            .apply()
    }

    /**
     * 检查上次是否有APK下载中断
     */
    fun isApkDownloadingPersisted(context: Context): Boolean {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_IS_APK_DOWNLOADING, false)
    }

    /**
     * 清理上次未完成的下载残留，删除不完整的.tmp文件
     */
    fun cleanupInterruptedDownload(context: Context) {
        // Run this before any download starts: the persisted flag is also true during a live
        // download, so calling it then would delete the file being written.
        val wasDownloading = isApkDownloadingPersisted(context)
        if (wasDownloading) {
            Log.i(TAG, "检测到上次APK下载中断，清理状态")
            saveApkDownloadingState(context, false)
            // 清理可能存在的.tmp残留文件
            val downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val tmpFile = File(downloadDir, "$APK_FILE_NAME.tmp")
            if (tmpFile.exists()) {
                tmpFile.delete()
            }
        }
    }

    // ============================================================
    // 版本变化追踪
    // ============================================================

    /**
     * 记录最后已知的版本号（用于检测版本变化）
     */
    fun saveLastKnownVersion(context: Context, versionName: String) {
        // Paired with getLastKnownVersion, which returns an empty string until this has been
        // called once.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LAST_KNOWN_VERSION, versionName)
            .apply()
    }

    /**
     * 获取最后已知的版本号
     */
    fun getLastKnownVersion(context: Context): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LAST_KNOWN_VERSION, "") ?: ""
    }

    /**
     * 清除用户忽略的版本号
     */
    fun clearIgnoredVersion(context: Context) {
        // Removing the key brings back the default 0, so no version counts as ignored after this
        // call.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_IGNORED_VERSION)
            .apply()
    }

    // ============================================================
    // 辅助方法
    // ============================================================

    /**
     * 比较版本号，判断更新级别
     */
    internal fun determineUpdateLevel(
        force: Boolean,
        localVersionName: String,
        serverVersionName: String
    ): UpdateLevel {
        // A server force flag overrides version-name comparison and always yields CRITICAL.
        if (force) return UpdateLevel.CRITICAL

        val localParts = parseVersionParts(localVersionName)
        val serverParts = parseVersionParts(serverVersionName)

        // Only the first two segments decide: local 1.4.2 to server 2.0.0 gives CRITICAL, 1.4.2 to
        // 1.5.0 gives MAJOR, 1.4.2 to 1.4.3 gives MINOR, and 2.3.0 to 2.1.0 with a higher code
        // also gives MINOR.
        return when {
            serverParts[0] > localParts[0] -> UpdateLevel.CRITICAL
            serverParts[1] > localParts[1] -> UpdateLevel.MAJOR
            else -> UpdateLevel.MINOR
        }
    }

    /**
     * 解析版本号字符串
     */
    internal fun parseVersionParts(versionName: String): IntArray {
        return try {
            // Missing or non-numeric segments become 0: "2.1" gives [2,1,0], and "1.2.3-beta"
            // gives [1,2,0] because "3-beta" is not a number.
            val parts = versionName.split(".")
            intArrayOf(
                parts.getOrNull(0)?.toIntOrNull() ?: 0,
                parts.getOrNull(1)?.toIntOrNull() ?: 0,
                parts.getOrNull(2)?.toIntOrNull() ?: 0
            )
        } catch (e: Exception) {
            intArrayOf(0, 0, 0)
        }
    }

    /**
     * 保存更新角标状态（同时更新Compose状态以触发recomposition）
     */
    private fun saveUpdateBadge(context: Context, hasUpdate: Boolean) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_HAS_UPDATE_BADGE, hasUpdate)
            .apply()
        // Writing the MutableState triggers recomposition of screens that read
        // hasUpdateBadgeState.
        hasUpdateBadgeState.value = hasUpdate
    }

    /**
     * 清除更新角标
     */
    fun clearUpdateBadge(context: Context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .remove(KEY_HAS_UPDATE_BADGE)
            .apply()
        // Both the stored key and the in-memory state are reset, so screens and later process
        // starts agree.
        hasUpdateBadgeState.value = false
    }

    /**
     * 从SharedPreferences初始化角标Compose状态
     */
    fun initBadgeState(context: Context) {
        val saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_HAS_UPDATE_BADGE, false)
        // Call early in startup, since the MutableState starts as false whatever was stored.
        hasUpdateBadgeState.value = saved
    }

    /**
     * 获取最后一次提醒重要版本的日期
     */
    private fun getLastMajorRemindDate(context: Context): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LAST_MAJOR_REMIND, "") ?: ""
    }

    /**
     * 获取用户忽略的版本号
     */
    private fun getIgnoredVersion(context: Context): Int {
        // Default 0 means no version is ignored.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_IGNORED_VERSION, 0)
    }

    /**
     * 保存已下载的版本信息
     */
    private fun saveDownloadedVersion(context: Context, versionCode: Int, md5: String) {
        // Written only after a verified file is in place, so the stored version matches the APK on
        // disk.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_DOWNLOADED_VERSION, versionCode)
            .putString(KEY_DOWNLOADED_MD5, md5)
            .apply()
    }

    /**
     * 计算文件MD5
     */
    private fun calculateMd5(file: File): String {
        // Reads the file in 8192-byte chunks so a large APK is never held in memory all at once.
        val md = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var bytesRead: Int
            while (input.read(buffer).also { bytesRead = it } > 0) {
                md.update(buffer, 0, bytesRead)
            }
        }
        // Each byte becomes two lowercase hex digits, giving a 32-character string for comparison
        // with the server's md5 field.
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
