/*
 * Holds the key the server returns for an uploaded photo.
 */
package cn.valviren.qiandaotong.core.camera.data

data class PhotoUploadResult(
    val photoKey: String,
)
