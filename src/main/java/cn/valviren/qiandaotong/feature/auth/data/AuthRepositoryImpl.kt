/*
 * Implements AuthRepository by passing each AuthApi call through safeApiCall. After a successful
 * login, it keeps the returned token in memory.
 */
package cn.valviren.qiandaotong.feature.auth.data

import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val api: AuthApi,
) : AuthRepository {

    // Token of the last successful login
    @Volatile
    private var token: String? = null

    override suspend fun sendCode(phone: String): ApiResult<Unit> =
        safeApiCall { api.sendCode(SendCodeRequest(phone)) }

    override suspend fun login(phone: String, code: String): ApiResult<LoginResult> {
        val result = safeApiCall { api.login(LoginRequest(phone, code)) }
        if (result is ApiResult.Success) {
            // A failed login leaves the stored token unchanged, while a Success with null data
            // clears it.
            token = result.data?.token
        }
        return result
    }
}
