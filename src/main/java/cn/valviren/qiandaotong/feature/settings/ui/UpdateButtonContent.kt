/*
 * Draws the update button's inner row content: a small spinner and a checking label while a check
 * runs, otherwise an update icon with a label chosen by whether an APK is already downloaded.
 */
package cn.valviren.qiandaotong.feature.settings.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 更新按钮内容
 */
@Composable
internal fun RowScope.UpdateButtonContent(
    hasDownloadedApk: Boolean,
    isChecking: MutableState<Boolean>,
) {
    // Reading isChecking.value here makes this composable recompose whenever the flag changes.
    if (isChecking.value) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), strokeWidth = 2.dp)
        Spacer(Modifier.width(8.dp))
        Text("检查中...")
    } else {
        Icon(
            Icons.Default.SystemUpdate,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Spacer(Modifier.width(8.dp))
        // With a downloaded APK, the label offers installing instead of checking.
        Text(if (hasDownloadedApk) "安装更新" else "检查更新")
    }
}
