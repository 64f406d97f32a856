/*
 * Login response payload whose token the repository keeps; nickname may be absent.
 */
package cn.valviren.qiandaotong.feature.auth.data

data class LoginResult(
    val token: String,
    val userId: String,
    val nickname: String? = null,
)
