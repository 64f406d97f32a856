/*
 * Retrofit endpoints for requesting a login code and logging in. Each returns the raw HTTP
 * response wrapping an ApiResponse envelope.
 */
package cn.valviren.qiandaotong.feature.auth.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface AuthApi {
    @POST("auth/sendCode")
    suspend fun sendCode(@Body request: SendCodeRequest): Response<ApiResponse<Unit>>

    @POST("auth/login")
    suspend fun login(@Body request: LoginRequest): Response<ApiResponse<LoginResult>>
}
