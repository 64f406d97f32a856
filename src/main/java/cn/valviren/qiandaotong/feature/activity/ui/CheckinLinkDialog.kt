/*
 * Shows an activity's short code and check-in link in a dialog; both the close button and an
 * outside tap dismiss it through onDismiss.
 */
package cn.valviren.qiandaotong.feature.activity.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import cn.valviren.qiandaotong.feature.voucher.VoucherData

/** 保存后展示活动短码与签到链接。 */
@Composable
fun CheckinLinkDialog(shortCode: String?, onDismiss: () -> Unit) {
    // The link is built the way the voucher builds it, from the short code alone.
    val link = VoucherData(activityTitle = "", identityId = "", checkinTime = 0L, hostName = "", shortCode = shortCode).h5Url
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("关闭") } },
        title = { Text("签到链接") },
        text = {
            Column {
                // A null short code shows the label with nothing after it.
                Text("活动短码：${shortCode.orEmpty()}")
                // The link line is left out whenever h5Url is null.
                link?.let { Text(it) }
            }
        },
    )
}
