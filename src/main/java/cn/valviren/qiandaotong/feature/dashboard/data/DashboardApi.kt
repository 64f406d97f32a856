/*
 * Retrofit interface that fetches one activity's dashboard summary, sending the id as the
 * activityId query parameter and returning the raw wrapped response.
 */
package cn.valviren.qiandaotong.feature.dashboard.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import cn.valviren.qiandaotong.feature.dashboard.DashboardSummary
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface DashboardApi {
    @GET("dashboard/summary")
    suspend fun summary(@Query("activityId") activityId: Long): Response<ApiResponse<DashboardSummary>>
}
