/*
 * Checks how safeApiCall sorts a Retrofit response into ApiResult cases. Also checks that the
 * app's Moshi keeps JSON coordinates as exact BigDecimal values and fills defaults for absent
 * fields.
 */
package cn.valviren.qiandaotong.core.network

import cn.valviren.qiandaotong.feature.checkin.data.CheckinSubmitRequest
import java.io.IOException
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.Response

class ApiResultTest {
    /**
     * Wraps a response factory so that a test can also throw from it, as a failing network call
     * would.
     */
    private fun <T> call(response: () -> Response<ApiResponse<T>>) = runBlocking { safeApiCall { response() } }

    @Test
    fun safeApiCallSortsEachOutcome() {
        assertEquals(ApiResult.Success("ok"), call { Response.success(ApiResponse(0, "ok", "ok")) })
        // Code 0 counts as success even without data, giving Success(null); any other code gives
        // BusinessError with its message.
        assertEquals(ApiResult.Success(null), call { Response.success(ApiResponse<String>(0)) })
        assertEquals(ApiResult.BusinessError(40101, "验证码错误"), call { Response.success(ApiResponse<String>(40101, "验证码错误")) })
        // A non-2xx status becomes HttpError carrying that status, and a thrown IOException
        // becomes NetworkError.
        assertEquals(500, (call<String> { Response.error(500, "".toResponseBody()) } as ApiResult.HttpError).code)
        assertTrue(call<String> { throw IOException("down") } is ApiResult.NetworkError)
    }

    @Test
    fun moshiKeepsCoordinatesExactAndFillsDefaults() {
        val adapter = buildAppMoshi().adapter(CheckinSubmitRequest::class.java)
        val json = """{"activityId":1,"identityId":"A","latitude":36.6615001,"longitude":null,"accuracyM":5.0,"deviceId":"d","checkinTime":9}"""
        val request = adapter.fromJson(json)!!
        assertEquals(BigDecimal("36.6615001"), request.latitude)
        assertNull(request.longitude)
        // mockLocation is absent from the JSON, so it takes its default, false.
        assertFalse(request.mockLocation)
        assertTrue(adapter.toJson(request).contains("\"latitude\":36.6615001"))
    }
}
