/*
 * Retrofit endpoints to create, update, list, read and delete activities and to fetch a check-in
 * link. Each call suspends and returns the raw HTTP response wrapping an ApiResponse envelope, so
 * the caller must check both the HTTP status and the envelope.
 */
package cn.valviren.qiandaotong.feature.activity.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ActivityApi {
    @POST("activity/create")
    suspend fun create(@Body request: ActivityUpsertRequest): Response<ApiResponse<ActivityCreateResult>>

    @POST("activity/update")
    suspend fun update(@Body request: ActivityUpsertRequest): Response<ApiResponse<Unit>>

    /**
     * By default this asks for page 1 with 20 items; a null status is left out of the query, so no
     * status filter is sent.
     */
    @GET("activity/list")
    suspend fun list(
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 20,
        @Query("status") status: Int? = null
    ): Response<ApiResponse<ActivityListResult>>

    @GET("activity/detail")
    suspend fun detail(@Query("id") id: Long): Response<ApiResponse<ActivityVo>>

    @POST("activity/delete")
    suspend fun delete(@Query("id") id: Long): Response<ApiResponse<Unit>>

    @GET("activity/checkinLink")
    suspend fun checkinLink(@Query("id") id: Long): Response<ApiResponse<CheckinLinkResult>>
}
