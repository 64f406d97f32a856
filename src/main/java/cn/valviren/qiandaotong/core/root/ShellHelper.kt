package cn.valviren.qiandaotong.core.root

import android.content.Context

/**
 * Shell 助手：更新弹窗在下载时构造并交给 AppUpdateManager.downloadApk；
 * 下载与安装目前都走普通（非 root）路径，不执行任何命令。
 */
class ShellHelper(context: Context)
