/*
 * Runs a phone-and-code login screen through one immutable LoginUiState kept in a StateFlow that
 * the UI observes. The input handlers clean the text, and sendCode and login check the current
 * snapshot. They then call the repository in viewModelScope and turn each ApiResult into flags, an
 * error or a login result. A successful send starts a countdown that blocks resending until it
 * reaches zero.
 */
package cn.valviren.qiandaotong.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.feature.auth.data.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val repository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    fun onPhoneChange(value: String) {
        // Keeps only the digits, at most 11 of them, so "138-0000 00001234" becomes "13800000000".
        // Any edit clears the shown error.
        _uiState.update { it.copy(phone = value.filter { ch -> ch.isDigit() }.take(11), error = null) }
    }

    fun onCodeChange(value: String) {
        _uiState.update { it.copy(code = value.filter { ch -> ch.isDigit() }.take(6), error = null) }
    }

    fun sendCode() {
        val state = _uiState.value
        // The guard reads a snapshot, so taps during a send or a countdown are ignored.
        if (state.phone.length != 11 || state.sendingCode || state.countdown > 0) return
        viewModelScope.launch {
            _uiState.update { it.copy(sendingCode = true, error = null) }
            when (val result = repository.sendCode(state.phone)) {
                is ApiResult.Success -> {
                    _uiState.update {
                        it.copy(sendingCode = false, codeSent = true, countdown = 60)
                    }
                    startCountdown()
                }
                else -> {
                    _uiState.update {
                        it.copy(
                            sendingCode = false,
                            error = result.toMessage("验证码发送失败"),
                        )
                    }
                }
            }
        }
    }

    fun login() {
        val state = _uiState.value
        // The code needs at least 4 digits, while onCodeChange caps it at 6.
        if (state.phone.length != 11 || state.code.length < 4 || state.loading) return
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true, error = null) }
            when (val result = repository.login(state.phone, state.code)) {
                is ApiResult.Success -> {
                    val data = result.data
                    // A success with null data is still shown as a failure, with its own message.
                    if (data == null) {
                        _uiState.update { it.copy(loading = false, error = "登录返回为空") }
                    } else {
                        _uiState.update { it.copy(loading = false, loginSuccess = data) }
                    }
                }
                else -> {
                    _uiState.update { it.copy(loading = false, error = result.toMessage("登录失败")) }
                }
            }
        }
    }

    /**
     * loginSuccess stays set until this runs, so the UI must call it after acting on the result,
     * or it sees the result again.
     */
    fun consumeLoginSuccess() {
        _uiState.update { it.copy(loginSuccess = null) }
    }

    private fun startCountdown() {
        viewModelScope.launch {
            // The loop rereads the latest count every second: starting at 60 it ticks 60 times and
            // stops at 0.
            while (_uiState.value.countdown > 0) {
                delay(1000)
                _uiState.update { it.copy(countdown = (it.countdown - 1).coerceAtLeast(0)) }
            }
        }
    }

    /**
     * Any ApiResult variant not matched here gets the caller's fallback text.
     */
    private fun ApiResult<*>.toMessage(fallback: String): String = when (this) {
        is ApiResult.BusinessError -> message
        is ApiResult.HttpError -> "服务异常($code)"
        is ApiResult.NetworkError -> "网络异常，请稍后重试"
        else -> fallback
    }
}
