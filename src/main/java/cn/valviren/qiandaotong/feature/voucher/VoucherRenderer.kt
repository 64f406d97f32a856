/*
 * Draws a fixed 1080×1440 check-in voucher bitmap from VoucherData. render paints the tiled
 * watermark first so every later element covers it, then the green header, four label and value
 * rows, an optional QR code and a footer. A single y counter places the rows, and the QR step
 * reuses it afterwards, so adding or removing a row shifts the code. renderQr returns null when
 * encoding fails, and render then skips the code.
 */
package cn.valviren.qiandaotong.feature.voucher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 签到成功电子凭证图。
 *
 * 用 Android 原生 Canvas 绘制：
 *  - 品牌色抬头（签到通主视觉）
 *  - 大字号活动名 / 签到身份 / 时间 / 主办方
 *  - 水平居中的二维码 = 凭证 H5 页链接
 *  - 斜向平铺半透明水印（主办方 + 日期）
 *
 * 二维码用 ZXing QRCodeWriter 生成 BitMatrix，再填到 Bitmap。
 */
object VoucherRenderer {
    private const val WIDTH = 1080
    private const val HEIGHT = 1440

    // 品牌色
    private val BRAND_GREEN = Color.parseColor("#1B7A4B")
    /**
     * Parsed as ARGB: black at alpha 0x22 (34 of 255), so the watermark text stays faint under the
     * content.
     */
    private val WATERMARK = Color.parseColor("#22000000")

    fun render(data: VoucherData): Bitmap {
        val bmp = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)

        // 半透明水印（底层）——平铺主办方 + 日期
        drawWatermark(canvas, data)

        // 抬头品牌色块
        val headerP = Paint().apply { color = BRAND_GREEN }
        // The header band is 260px tall, and the title and subtitle baselines (150 and 215) sit
        // inside it.
        canvas.drawRect(0f, 0f, WIDTH.toFloat(), 260f, headerP)

        val titleP = Paint().apply {
            color = Color.WHITE
            textSize = 64f
            isFakeBoldText = true
            isAntiAlias = true
        }
        canvas.drawText("签到通 · 电子到场凭证", 60f, 150f, titleP)

        val subP = Paint().apply {
            color = Color.parseColor("#C8EED9")
            textSize = 34f
            isAntiAlias = true
        }
        canvas.drawText("地理围栏 + 身份 ID 核验", 60f, 215f, subP)

        // 主体信息块
        val labelP = Paint().apply {
            color = Color.parseColor("#666666")
            textSize = 36f
            isAntiAlias = true
        }
        val valueP = Paint().apply {
            color = Color.parseColor("#191C1A")
            textSize = 44f
            isFakeBoldText = true
            isAntiAlias = true
        }

        // SimpleDateFormat uses the device's default time zone here, and checkinTime is read by
        // Date as epoch milliseconds.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val timeStr = sdf.format(Date(data.checkinTime))

        var y = 400
        // Each call draws the label at baseline y and the value 60px lower, then advances the
        // captured y by 150, giving label baselines 400, 550, 700 and 850.
        fun drawRow(label: String, value: String) {
            canvas.drawText(label, 60f, y.toFloat(), labelP)
            canvas.drawText(value, 60f, (y + 60).toFloat(), valueP)
            y += 150
        }

        // take(20) keeps at most 20 characters, while identityId below is drawn uncut.
        drawRow("活动名称", data.activityTitle.take(20))
        drawRow("签到身份", data.identityId)
        drawRow("签到时间", timeStr)
        drawRow("主办方", data.hostName.take(20))

        // 二维码（水平居中，位于最后一行下方 40px）
        data.h5Url?.let { url ->
            val qr = renderQr(url, 360)
            if (qr != null) {
                val qx = (WIDTH - qr.width) / 2f
                // After four rows y is 1000, so this top is 950: 40px below the last value
                // baseline (910). The 360px code ends at 1310, above the footer baseline at 1380.
                canvas.drawBitmap(qr, qx, (y - 150 + 60 + 40).toFloat(), null)
            }
        }

        // 底部小注
        val foot = Paint().apply {
            color = Color.parseColor("#999999")
            textSize = 30f
            isAntiAlias = true
        }
        canvas.drawText("本凭证由签到通自动生成 · 仅供活动核验存档", 60f, HEIGHT - 60f, foot)

        return bmp
    }

    /** 斜向平铺半透明水印：主办方 + 日期。 */
    private fun drawWatermark(canvas: Canvas, data: VoucherData) {
        val wp = Paint().apply {
            color = WATERMARK
            textSize = 40f
            isAntiAlias = true
        }
        // save and restore confine the rotation to the watermark, so the content drawn later stays
        // upright.
        canvas.save()
        canvas.rotate(-24f, WIDTH / 2f, HEIGHT / 2f)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val text = "${data.hostName} · ${sdf.format(Date(data.checkinTime))} · 仅供核验"
        var y = 120
        // Baselines run 120, 380 … 1420, so six lines are drawn. Starting at x = -200 and looping
        // past HEIGHT help cover the corners of the rotated canvas.
        while (y < HEIGHT + 200) {
            canvas.drawText(text, -200f, y.toFloat(), wp)
            y += 260
        }
        canvas.restore()
    }

    private fun renderQr(content: String, size: Int): Bitmap? {
        return try {
            val matrix: BitMatrix = QRCodeWriter()
                .encode(content, BarcodeFormat.QR_CODE, size, size)
            // RGB_565 has no alpha, which is enough for a code made only of black and white
            // pixels.
            val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
            for (y in 0 until size) {
                for (x in 0 until size) {
                    bmp.setPixel(x, y, if (matrix.get(x, y)) Color.BLACK else Color.WHITE)
                }
            }
            bmp
        } catch (e: Exception) {
            null
        }
    }
}
