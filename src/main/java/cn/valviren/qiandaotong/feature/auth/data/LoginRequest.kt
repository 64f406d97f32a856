/*
 * Login request body pairing a phone number with its code.
 */
package cn.valviren.qiandaotong.feature.auth.data

data class LoginRequest(
    val phone: String,
    val code: String,
)
