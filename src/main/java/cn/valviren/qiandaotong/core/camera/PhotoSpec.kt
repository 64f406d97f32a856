package cn.valviren.qiandaotong.core.camera

import kotlin.math.max

/**
 * 拍照/上传相关硬约束与纯函数。
 *
 * 全部纯函数，无 Android 依赖。
 */
object PhotoSpec {
    /** 上传照片体积硬上限（2MB）。压缩后超此值降质继续压。 */
    const val MAX_SIZE_BYTES: Int = 2 * 1024 * 1024

    /** 压缩后长边上限（像素）。 */
    const val MAX_DIMENSION: Int = 1920

    /** 初次压缩 JPEG 质量；体积不够时逐档递减。 */
    const val JPEG_QUALITY: Int = 85

    /**
     * 判断文件体积是否落在硬性范围内。
     *
     * @param sizeBytes 文件字节数
     * @return [1, MAX_SIZE_BYTES] 返回 true；0 或负数视为无效文件；> MAX_SIZE_BYTES 返回 false
     */
    fun withinLimit(sizeBytes: Long): Boolean =
        sizeBytes in 1..MAX_SIZE_BYTES.toLong()

    /**
     * 根据原图宽高计算缩放后宽高：longestEdge > MAX_DIMENSION 时按比例缩到该值；否则原样返回。
     *
     * @param width 原图宽
     * @param height 原图高
     * @return Pair(targetW, targetH)，两者 ≥ 1
     */
    fun targetDimensions(width: Int, height: Int): Pair<Int, Int> {
        val longest = max(width, height)
        if (longest <= MAX_DIMENSION) return width to height
        // Example: 4000×3000 gives scale 0.48 and a 1920×1440 result.
        val scale = MAX_DIMENSION.toDouble() / longest
        // The floor of 1 keeps a very thin image valid: 4000×1 scales to 0 and becomes 1.
        val w = (width * scale).toInt().coerceAtLeast(1)
        val h = (height * scale).toInt().coerceAtLeast(1)
        return w to h
    }

    /**
     * 根据原图宽高选择解码时的 inSampleSize（2 的幂次），尽量避免完整解码导致内存溢出。
     *
     * 例如原图 5632×4224、目标 ≤ 1920：会得到 sample=4。
     *
     * @param width 原图宽（BitmapFactory.Options.outWidth）
     * @param height 原图高
     * @param maxDimension 目标长边上限
     * @return 至少 1；入参非正返回 1
     */
    fun calculateInSampleSize(width: Int, height: Int, maxDimension: Int): Int {
        // Guards against -1 from a failed bounds decode. Returning 1 leaves the failure to the
        // real decode.
        if (width <= 0 || height <= 0 || maxDimension <= 0) return 1
        var sample = 1
        val longest = max(width, height)
        // Integer division on the long edge: 5632 / 1 and 5632 / 2 stay above 1920, and 5632 / 4 =
        // 1408 stops at 4.
        while (longest / sample > maxDimension) sample *= 2
        return sample
    }
}
