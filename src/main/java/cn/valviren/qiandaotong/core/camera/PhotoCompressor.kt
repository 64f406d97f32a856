/*
 * Turns a photo file into a JPEG within the upload size cap: it reads the image bounds, decodes at
 * a power-of-two sample size, then rewrites dest at falling quality.
 */
package cn.valviren.qiandaotong.core.camera

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import java.io.File
import java.io.FileOutputStream

/**
 * 压缩后体积 ≤ 2MB。
 *
 * 策略：先把最长边缩到 [PhotoSpec.MAX_DIMENSION]，再用质量阶梯调低体积直到 ≤ 上限。
 */
object PhotoCompressor {

    private const val TAG = "PhotoCompressor"

    /**
     * 压缩 [source] 写入 [dest]。
     *
     * @return dest 压缩后文件大小 ≤ [PhotoSpec.MAX_SIZE_BYTES] 返回 true；失败或解码失败返回 false。
     */
    fun compress(source: File, dest: File): Boolean {
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(source.absolutePath, bounds)

            val options = BitmapFactory.Options().apply {
                // For 4000×3000 the sample goes 1, 2, 4 until 4000/4 = 1000 ≤ 1920, giving a
                // 1000×750 bitmap.
                inSampleSize = PhotoSpec.calculateInSampleSize(
                    bounds.outWidth,
                    bounds.outHeight,
                    PhotoSpec.MAX_DIMENSION,
                )
            }
            val bitmap = BitmapFactory.decodeFile(source.absolutePath, options)
                ?: return false

            var quality = PhotoSpec.JPEG_QUALITY
            do {
                FileOutputStream(dest).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)
                }
                // 第一次未超 2MB 直接结束；否则降质量再压一次
                if (dest.length() <= PhotoSpec.MAX_SIZE_BYTES || quality <= 40) break
                // Quality runs 85, 70, 55, 40; the loop exits at 40 even if dest is still too big.
                quality -= 15
            } while (true)

            bitmap.recycle()
            // Size is rechecked here, so an oversized last attempt returns false.
            PhotoSpec.withinLimit(dest.length())
        } catch (e: Exception) {
            Log.e(TAG, "compress failed", e)
            false
        }
    }
}
