package cn.valviren.qiandaotong.core.update

import android.content.Context

/**
 * 从服务器的版本描述文件获取更新信息
 */
private suspend fun fetchLatestUpdateInfo(context: Context): AppUpdateManager.UpdateInfo? {
    // The version endpoint; the result, including null, is returned unchanged.
    return AppUpdateManager.fetchUpdateInfo(
        AppUpdateManager.VERSION_JSON_URL,
        context
    )
}
