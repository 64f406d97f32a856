/*
 * Captures one photo through the system camera. A timestamped target file is picked once per
 * outputDir, turned into a content Uri under the app's fileprovider authority, and handed to a
 * TakePicture launcher when the screen first composes. The result callback, not the launcher call,
 * decides between onCaptured and onCancel.
 */
package cn.valviren.qiandaotong.core.camera.ui

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.core.content.FileProvider
import java.io.File

/**
 * 拍照：交给系统相机拍到 [outputDir] 下的新文件（经 App 的 FileProvider），
 * 拍成回调 [onCaptured]，取消或失败回调 [onCancel]。
 */
@Composable
fun CameraCaptureScreen(
    outputDir: File,
    onCaptured: (File) -> Unit,
    onCancel: () -> Unit,
) {
    val context = LocalContext.current
    val file = remember(outputDir) {
        outputDir.mkdirs()
        File(outputDir, "photo_${System.currentTimeMillis()}.jpg")
    }
    // A reported success still counts as a cancel when the file is missing or empty, because
    // length() is 0 in both cases.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved && file.length() > 0) onCaptured(file) else onCancel()
    }
    LaunchedEffect(file) {
        val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        runCatching { launcher.launch(uri) }.onFailure { onCancel() }
    }
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("正在打开相机…")
    }
}
