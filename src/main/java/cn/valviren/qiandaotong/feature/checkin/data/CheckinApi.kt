package cn.valviren.qiandaotong.feature.checkin.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 签到 API。 */
interface CheckinApi {

    /** 上报签到。 */
    @POST("checkin/submit")
    suspend fun submit(@Body request: CheckinSubmitRequest): Response<ApiResponse<CheckinSubmitResult>>

    /** 签到明细单（单场活动，分页）。 */
    @GET("checkin/list")
    suspend fun list(
        @Query("activityId") activityId: Long,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 50,
        @Query("riskOnly") riskOnly: Boolean? = null,
    ): Response<ApiResponse<CheckinListResult>>
}
