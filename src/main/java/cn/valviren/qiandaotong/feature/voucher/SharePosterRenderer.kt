/*
 * Draws a fixed 1080×1600 share poster onto a new bitmap from PosterData. It draws the title and
 * host text, the large check-in rate, a proportional count bar with a matching legend, and then a
 * centred QR code and call-to-action line near the bottom. All drawing happens in one render call,
 * and each call creates its own paints. The renderQr helper returns null on any encoding failure,
 * and the poster is then produced without the code.
 */
package cn.valviren.qiandaotong.feature.voucher

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/** 分享海报（1080×1600） */
object SharePosterRenderer {
    private const val WIDTH = 1080
    private val BRAND_GREEN = Color.parseColor("#1B7A4B")
    private val LATE_AMBER = Color.parseColor("#8A5300")
    private val RISK_RED = Color.parseColor("#BA1A1A")

    fun render(data: PosterData): Bitmap {
        val height = 1600
        val bmp = Bitmap.createBitmap(WIDTH, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        canvas.drawColor(Color.WHITE)

        val titlePaint = Paint().apply {
            color = Color.parseColor("#191C1A")
            textSize = 56f
            isFakeBoldText = true
            isAntiAlias = true
        }
        // The title is cut to its first 16 characters and the host name to 20. Each y value passed
        // to drawText is the text baseline, not its top.
        canvas.drawText("${data.activityTitle.take(16)} · 签到战报", 60f, 140f, titlePaint)

        val subPaint = Paint().apply { color = Color.parseColor("#666666"); textSize = 34f; isAntiAlias = true }
        canvas.drawText("主办方：${data.hostName.take(20)}", 60f, 200f, subPaint)

        // 到场率大字
        val ratePaint = Paint().apply { color = BRAND_GREEN; textSize = 200f; isFakeBoldText = true; isAntiAlias = true }
        canvas.drawText("${data.checkinRate}%", 60f, 460f, ratePaint)
        val rateLabel = Paint().apply { color = Color.parseColor("#666666"); textSize = 36f; isAntiAlias = true }
        canvas.drawText("到场率（${data.checked}/${data.total}）", 60f, 520f, rateLabel)

        // 计数条
        val barTop = 600f; val barHeight = 70f
        // The denominator is clamped to at least 1, so a zero total gives zero-width segments
        // instead of dividing by zero.
        val total = data.total.coerceAtLeast(1)
        val seg = listOf(
            (data.checked - data.late - data.risk) to BRAND_GREEN,
            data.late to LATE_AMBER,
            data.risk to RISK_RED,
            (data.total - data.checked).coerceAtLeast(0) to Color.parseColor("#CCCCCC"),
        )
        var x = 60f
        val barWidth = WIDTH - 120f
        for ((n, color) in seg) {
            // Each width is scaled to the 960-pixel bar. With total 50 and 40 checked, of which 5
            // are late and 5 are risk, the segments are 576, 96, 96 and 192 pixels, laid out left
            // to right. Widths of zero or less are not drawn.
            val w = barWidth * n / total
            if (w > 0) {
                canvas.drawRect(x, barTop, x + w, barTop + barHeight, Paint().apply { this.color = color })
            }
            x += w
        }
        val legendPaint = Paint().apply { textSize = 32f; isAntiAlias = true }
        // The legend baseline sits 90 pixels below the bar. Each swatch spans from 24 above to 4
        // below the baseline, and entries step 260 pixels across.
        val ly = barTop + barHeight + 90
        val legends = listOf(
            "准时 ${data.checked - data.late - data.risk}" to BRAND_GREEN,
            "迟到 ${data.late}" to LATE_AMBER,
            "风险 ${data.risk}" to RISK_RED,
            "未到 ${(data.total - data.checked).coerceAtLeast(0)}" to Color.parseColor("#999999"),
        )
        var lx = 60f
        for ((label, color) in legends) {
            canvas.drawRect(lx, ly - 24, lx + 28, ly + 4, Paint().apply { this.color = color })
            canvas.drawText(label, lx + 40, ly, legendPaint)
            lx += 260f
        }

        // 底部二维码 + 品牌
        val qrSize = 300
        val qr = renderQr("https://checkin-app.example", qrSize)
        if (qr != null) {
            // The 300-pixel code is centred at x=390 with its top at y=880, above the
            // call-to-action baseline at y=1280.
            canvas.drawBitmap(qr, (WIDTH - qrSize) / 2f, height - qrSize - 420f, null)
        }
        val ctaPaint = Paint().apply { color = BRAND_GREEN; textSize = 36f; isAntiAlias = true }
        val cta = "扫码了解签到通 · 一场活动一套签到规则"
        // The text is measured with the same paint so it can be centred: x = (1080 − width) / 2.
        val ctaW = ctaPaint.measureText(cta)
        canvas.drawText(cta, (WIDTH - ctaW) / 2f, height - 320f, ctaPaint)

        return bmp
    }

    /**
     * ZXing's BitMatrix is copied cell by cell into an RGB_565 bitmap, with set bits black and the
     * rest white. Any exception during encoding returns null.
     */
    private fun renderQr(content: String, size: Int): Bitmap? = try {
        val matrix = QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size)
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) for (y in 0 until size) {
            bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        }
        bmp
    } catch (_: Exception) { null }
}
