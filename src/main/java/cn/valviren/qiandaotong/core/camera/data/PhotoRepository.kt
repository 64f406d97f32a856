/*
 * Compresses a photo next to the original and uploads the result through PhotoApi on the IO
 * dispatcher, reducing any failure to a null key.
 */
package cn.valviren.qiandaotong.core.camera.data

import cn.valviren.qiandaotong.core.camera.PhotoCompressor
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

@Singleton
class PhotoRepository @Inject constructor(
    private val api: PhotoApi,
) {
    /**
     * 压缩原始照片并上传，返回照片 Key；失败返回 null。
     */
    suspend fun compressAndUpload(source: File): String? = withContext(Dispatchers.IO) {
        // The compressed copy lands in the source's folder with a prefixed name, overwriting any
        // earlier copy of the same photo.
        val compressed = File(source.parentFile, "compressed_${source.name}")
        val ok = PhotoCompressor.compress(source, compressed)
        if (!ok) return@withContext null
        val part = MultipartBody.Part.createFormData(
            "photo",
            compressed.name,
            compressed.asRequestBody("image/jpeg".toMediaType()),
        )
        // Only a successful result yields a key; a success with no data also gives null.
        when (val result = safeApiCall { api.upload(part) }) {
            is ApiResult.Success -> result.data?.photoKey
            else -> null
        }
    }
}
