/*
 * Request body for the send-code endpoint, carrying only the phone number.
 */
package cn.valviren.qiandaotong.feature.auth.data

data class SendCodeRequest(
    val phone: String,
)
