/*
 * Retrofit endpoints for listing, adding and removing the members of an activity, each returning
 * the raw Response that wraps an ApiResponse. The list call sends activityId as a query parameter,
 * while add and remove send their request object as the body.
 */
package cn.valviren.qiandaotong.feature.member.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface MemberApi {
    @GET("member/list")
    suspend fun list(@Query("activityId") activityId: Long): Response<ApiResponse<MemberListResult>>

    @POST("member/add")
    suspend fun add(@Body body: MemberAddRequest): Response<ApiResponse<Unit>>

    @POST("member/remove")
    suspend fun remove(@Body body: MemberRemoveRequest): Response<ApiResponse<Unit>>
}
