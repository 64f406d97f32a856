/*
 * Returns canned JSON for a fixed set of API routes, so the app can run without a backend.
 * intercept reads the in-memory switch from MockModeStore and asks matchMock for a body keyed on
 * HTTP method and path. A hit is wrapped in a synthetic 200 response; otherwise the request goes
 * on down the chain unchanged. NetworkModule adds this interceptor before the logging one, so a
 * mocked call returns before logging runs and never touches the network.
 */
package cn.valviren.qiandaotong.core.network

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * API mock 拦截器（网络层集中拦截）。开启 [MockModeStore.mockEnabled] 时，命中 mock 路由则直接
 * 合成 HTTP 200 响应，不发真请求；模拟开关关闭，或路由未在 mock 表中命中，一律照常发给后端。
 * 返回的是标准后端信封 JSON（code / message / data）。
 */
class MockApiInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // This reads the volatile cache rather than DataStore, so the check stays synchronous on
        // the OkHttp thread, and MockModeStore.set takes effect from the next request.
        if (!MockModeStore.mockEnabled) return chain.proceed(request)
        // A null here means the route has no mock, so the real request is sent even in mock mode.
        val body = matchMock(request) ?: return chain.proceed(request)
        return body.toOkHttpResponse(request)
    }

    /** 按 method+path 命中 mock 响应（标准后端信封 JSON）；未命中返回 null 走真请求。 */
    internal fun matchMock(request: Request): String? {
        // encodedPath excludes the query string, so "/api/activity/detail?id=5" reduces to
        // "/activity/detail" and matches whatever the id. The rest is compared exactly, so a
        // trailing slash or different case misses.
        val path = request.url.encodedPath.removePrefix("/api")
        val get = request.method == "GET"
        val post = request.method == "POST"
        // Each branch needs both method and path to match. A GET to "/auth/login" falls to else
        // and reaches the backend. Every mock body carries code 0.
        return when {
            post && path == "/auth/sendCode" ->
                """{"code":0,"message":"验证码已发送","data":{}}"""
            post && path == "/auth/login" ->
                """{"code":0,"message":"ok","data":{"token":"mock-token-0001","userId":"10001","nickname":"体验主办方"}}"""
            post && path == "/activity/create" ->
                """{"code":0,"message":"ok","data":{"id":10001,"shortCode":"a3K9xQ2z"}}"""
            post && path == "/activity/update" ->
                """{"code":0,"message":"ok","data":{}}"""
            post && path == "/activity/delete" ->
                """{"code":0,"message":"ok","data":{}}"""
            // The list and detail mocks return the same activity whatever the query. Its id and
            // shortCode match the create and checkinLink mocks, so chained screens stay
            // consistent.
            get && path == "/activity/list" ->
                """{"code":0,"message":"ok","data":{"list":[{"id":10001,"title":"周三课堂点名","address":"济南市xx中学","latitude":36.6615,"longitude":117.02,"radiusM":100,"fenceLayers":[100,500],"checkinStart":1761000000000,"checkinEnd":1761010800000,"mode":0,"status":1,"shortCode":"a3K9xQ2z","createdAt":1760900000000}],"total":1}}"""
            get && path == "/activity/detail" ->
                """{"code":0,"message":"ok","data":{"id":10001,"title":"周三课堂点名","address":"济南市xx中学","latitude":36.6615,"longitude":117.02,"radiusM":100,"fenceLayers":[100,500],"checkinStart":1761000000000,"checkinEnd":1761010800000,"mode":0,"status":1,"shortCode":"a3K9xQ2z","createdAt":1760900000000}}"""
            get && path == "/activity/checkinLink" ->
                """{"code":0,"message":"ok","data":{"h5":"https://checkin.example/s/a3K9xQ2z","qrBase64":null}}"""
            get && path == "/dashboard/summary" ->
                """{"code":0,"message":"ok","data":{"total":102,"checked":86,"late":4,"risk":2,"absent":12}}"""
            post && path == "/checkin/submit" ->
                """{"code":0,"message":"ok","data":{"recordId":5001,"late":false,"riskFlags":0,"voucherUrl":"https://checkin.example/voucher/5001.png"}}"""
            get && path == "/checkin/list" ->
                """{"code":0,"message":"ok","data":{"list":[{"recordId":5001,"identityId":"A0001","checkinTime":1761000000000,"late":false,"riskFlags":0,"photoUrl":null}],"total":1}}"""
            // Export always answers PENDING with no downloadUrl, while the task query always
            // answers DONE with one, so polling sees completion on its first call.
            post && path == "/report/export" ->
                """{"code":0,"message":"ok","data":{"taskId":"t9001","status":"PENDING","downloadUrl":null}}"""
            get && path == "/report/task" ->
                """{"code":0,"message":"ok","data":{"taskId":"t9001","status":"DONE","downloadUrl":"https://checkin.example/files/report-t9001.xlsx"}}"""
            post && path == "/photo/upload" ->
                """{"code":0,"message":"ok","data":{"photoKey":"photos/5001.jpg"}}"""
            get && path == "/member/list" ->
                """{"code":0,"message":"ok","data":{"list":[{"userId":"10001","phone":"138****8000","nickname":"我（创建人）","role":0,"joinedAt":1760900000000}]}}"""
            post && path == "/member/add" ->
                """{"code":0,"message":"ok","data":{}}"""
            post && path == "/member/remove" ->
                """{"code":0,"message":"ok","data":{}}"""
            else -> null
        }
    }

    /**
     * Response.Builder.build throws unless request, protocol, code and message are all set. No
     * headers are added, so the content type comes only from the body's media type.
     */
    private fun String.toOkHttpResponse(request: Request): Response = Response.Builder()
        .request(request)
        .protocol(Protocol.HTTP_1_1)
        .code(200)
        .message("OK")
        .body(toResponseBody("application/json".toMediaType()))
        .build()
}
