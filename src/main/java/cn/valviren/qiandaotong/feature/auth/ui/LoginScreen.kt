/*
 * A phone-and-SMS-code login screen drawn entirely from AuthViewModel.uiState. The text fields
 * show the state and send their edits back, and the buttons call sendCode and login. A non-null
 * loginSuccess triggers navigation once. The screen keeps no state of its own.
 */
package cn.valviren.qiandaotong.feature.auth.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.auth.AuthViewModel

/** 短信验证码登录。 */
@Composable
fun LoginScreen(
    onDone: () -> Unit,
    onBack: () -> Unit,
    viewModel: AuthViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on loginSuccess so it fires when that value changes. The value is consumed before
    // onDone so that a later recomposition or a return to this screen does not navigate again.
    LaunchedEffect(state.loginSuccess) {
        if (state.loginSuccess != null) {
            viewModel.consumeLoginSuccess()
            onDone()
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("手机号登录", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = state.phone,
            onValueChange = viewModel::onPhoneChange,
            label = { Text("手机号") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            OutlinedTextField(
                value = state.code,
                onValueChange = viewModel::onCodeChange,
                label = { Text("验证码") },
                singleLine = true,
                modifier = Modifier.weight(1f),
            )
            // Disabled while a send is in flight or the countdown is running, so a new code can
            // only be requested at countdown 0 with no pending send.
            OutlinedButton(
                onClick = viewModel::sendCode,
                enabled = !state.sendingCode && state.countdown == 0,
            ) {
                // With countdown = 45 the label reads "45s 后重发"; at 0 it goes back to the send
                // text.
                Text(if (state.countdown > 0) "${state.countdown}s 后重发" else "发送验证码")
            }
        }
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Disabled during loading so a second tap cannot start another login.
        Button(onClick = viewModel::login, enabled = !state.loading, modifier = Modifier.fillMaxWidth()) {
            Text(if (state.loading) "登录中…" else "登录")
        }
        TextButton(onClick = onBack) { Text("返回") }
    }
}
