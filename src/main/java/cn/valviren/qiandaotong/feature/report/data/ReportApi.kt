/*
 * Retrofit endpoints for report export: a POST starts an export task and a GET fetches that task's
 * state.
 */
package cn.valviren.qiandaotong.feature.report.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** 报告导出接口 */
interface ReportApi {

    @POST("report/export")
    suspend fun export(@Body request: ReportExportRequest): Response<ApiResponse<ReportTaskDto>>

    /**
     * Takes the taskId that export returned.
     */
    @GET("report/task")
    suspend fun task(@Query("taskId") taskId: String): Response<ApiResponse<ReportTaskDto>>
}
