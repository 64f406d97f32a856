/*
 * Holds the whole login screen as one snapshot. AuthViewModel replaces it with copy, and a
 * countdown above zero blocks resending.
 */
package cn.valviren.qiandaotong.feature.auth

import cn.valviren.qiandaotong.feature.auth.data.LoginResult

data class LoginUiState(
    val phone: String = "",
    val code: String = "",
    val sendingCode: Boolean = false,
    val codeSent: Boolean = false,
    val countdown: Int = 0,
    val loading: Boolean = false,
    val error: String? = null,
    val loginSuccess: LoginResult? = null,
)
