/*
 * Renders a scrollable consent page with a welcome heading, a description of the check-in tool and
 * a summary of how its data is used, followed by two full-width actions. Apart from the remembered
 * scroll position, the screen keeps no state. Both outcomes go back to the caller through the two
 * callbacks.
 */
package cn.valviren.qiandaotong.ui.privacy

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * 隐私协议 / 用户协议确认页：可查看完整隐私政策，或同意后继续。
 */
@Composable
fun PrivacyAgreementScreen(
    onAgreed: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit
) {
    // innerPadding is applied before the fixed 24dp padding, so content clears the scaffold's
    // insets. verticalScroll comes last, so both paddings sit outside the scrolling area and long
    // text scrolls on small screens.
    Scaffold { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(24.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(Modifier.height(24.dp))
            Text(
                text = "欢迎使用签到通",
                style = MaterialTheme.typography.headlineMedium
            )
            Spacer(Modifier.height(16.dp))
            Text(
                text = "签到通是一款地理围栏 + 身份 ID 核验的智能签到工具。在使用前，请阅读并同意《隐私政策》与《用户协议》。",
                style = MaterialTheme.typography.bodyLarge
            )
            Spacer(Modifier.height(12.dp))
            Text(
                text = "摘要：我们仅在签到核验场景收集位置信息、手机号与拍照存证，不会用于其他用途，不会与第三方共享。拒绝同意将无法使用签到相关功能。",
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.height(24.dp))
            // Tapping this only invokes onOpenPrivacyPolicy and does not report consent.
            TextButton(
                onClick = onOpenPrivacyPolicy,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("查看完整《隐私政策》")
            }
            Spacer(Modifier.height(12.dp))
            // onAgreed is the only callback that reports consent. No decline action is shown here.
            Button(
                onClick = onAgreed,
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("我已阅读并同意，继续")
            }
            // This trailing space keeps the button off the bottom edge when the page is scrolled
            // to its end.
            Spacer(Modifier.height(24.dp))
        }
    }
}
