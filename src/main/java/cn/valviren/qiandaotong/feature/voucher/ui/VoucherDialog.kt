/*
 * Shows the rendered voucher for the given data in a dialog, where the user can save it to the
 * gallery or share it, both through VoucherImageStore with the same bitmap and the data's
 * identityId.
 */
package cn.valviren.qiandaotong.feature.voucher.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.feature.voucher.VoucherData
import cn.valviren.qiandaotong.feature.voucher.VoucherImageStore
import cn.valviren.qiandaotong.feature.voucher.VoucherRenderer

/**
 * 电子到场凭证弹层：展示 + 导出 + 分享 + 取消。
 */
@Composable
fun VoucherDialog(
    data: VoucherData,
    onDismiss: () -> Unit,
) {
    // The context is read here in composable scope so the click lambdas below can use it later.
    val context = LocalContext.current
    // The bitmap is rendered once per distinct data value and reused across recompositions, so the
    // displayed, saved and shared images are one object.
    val bitmap = remember(data) { VoucherRenderer.render(data) }

    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text("电子到场凭证") },
        text = {
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = "电子到场凭证",
                    modifier = Modifier.size(240.dp),
                )
            }
        },
        confirmButton = {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Saving and sharing leave the dialog open; only cancel or a dismiss request calls
                // onDismiss.
                TextButton(onClick = {
                    VoucherImageStore.saveToGallery(context, bitmap, data.identityId)
                }) { Text("保存相册") }
                TextButton(onClick = {
                    VoucherImageStore.share(context, bitmap, data.identityId)
                }) { Text("分享") }
                TextButton(onClick = onDismiss) { Text("取消") }
            }
        },
    )
}
