/*
 * Pairs an h5 string with an optional base64 QR string that defaults to null.
 */
package cn.valviren.qiandaotong.feature.activity.data

data class CheckinLinkResult(
    val h5: String,
    val qrBase64: String? = null
)
