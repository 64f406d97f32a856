package cn.valviren.qiandaotong.feature.settings.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cn.valviren.qiandaotong.core.designsystem.component.AgreementWebView

/** 协议正文查看：标题栏带返回，下方载入协议站点上的文档。 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AgreementViewerScreen(title: String, fileName: String, onBack: () -> Unit) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回") }
                },
            )
        },
    ) { padding ->
        AgreementWebView(fileName = fileName, modifier = Modifier.padding(padding))
    }
}
