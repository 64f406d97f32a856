/*
 * Turns a Retrofit call that returns the ApiResponse envelope into one ApiResult case. It checks
 * the HTTP status first, then a missing body, then the envelope code, in that order.
 */
package cn.valviren.qiandaotong.core.network

import kotlinx.coroutines.CancellationException
import retrofit2.Response

/** 一次接口调用的结果：成功、业务错误、HTTP 错误或网络错误。 */
sealed class ApiResult<out T> {
    /** data 可能为空：信封里没有 data 时也算成功。 */
    data class Success<out T>(val data: T) : ApiResult<T>()
    data class BusinessError(val code: Int, val message: String) : ApiResult<Nothing>()
    data class HttpError(val code: Int, val message: String? = null) : ApiResult<Nothing>()
    data class NetworkError(val throwable: Throwable) : ApiResult<Nothing>()
}

/**
 * 把 Retrofit 调用折成 [ApiResult]：非 2xx 为 HttpError，信封 code 非 0 为 BusinessError，
 * 抛出的异常（连接失败、解析失败）为 NetworkError。
 */
suspend fun <T> safeApiCall(call: suspend () -> Response<ApiResponse<T>>): ApiResult<T> = try {
    val response = call()
    val body = response.body()
    when {
        !response.isSuccessful -> ApiResult.HttpError(response.code(), response.message())
        // A 2xx reply with no body, such as 204, lands here with its own status code.
        body == null -> ApiResult.HttpError(response.code(), "响应为空")
        // For example, HTTP 200 with code 1001 and no message gives BusinessError(1001,
        // "请求失败(1001)").
        body.code != 0 -> ApiResult.BusinessError(body.code, body.message ?: "请求失败(${body.code})")
        // The envelope may carry no data; callers null-check it.
        else -> @Suppress("UNCHECKED_CAST") ApiResult.Success(body.data as T)
    }
} catch (e: Exception) {
    // Cancellation is rethrown so that coroutine cancellation is not reported as a network error.
    if (e is CancellationException) throw e
    ApiResult.NetworkError(e)
}
