/*
 * Auth operations exposed as ApiResult values rather than raw HTTP responses.
 */
package cn.valviren.qiandaotong.feature.auth.data

import cn.valviren.qiandaotong.core.network.ApiResult

interface AuthRepository {
    suspend fun sendCode(phone: String): ApiResult<Unit>
    suspend fun login(phone: String, code: String): ApiResult<LoginResult>
}
