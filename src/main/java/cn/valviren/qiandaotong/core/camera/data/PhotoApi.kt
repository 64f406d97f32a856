/*
 * Declares the photo upload call: one multipart POST carrying a single file part, with the
 * response body wrapping a PhotoUploadResult.
 */
package cn.valviren.qiandaotong.core.camera.data

import cn.valviren.qiandaotong.core.network.ApiResponse
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/** 照片上传 API。 */
interface PhotoApi {
    @Multipart
    @POST("photo/upload")
    suspend fun upload(@Part photo: MultipartBody.Part): Response<ApiResponse<PhotoUploadResult>>
}
