/*
 * Fixed set of reasons, each paired with its display label text.
 */
package cn.valviren.qiandaotong.feature.checkin

/** 桌台补录原因。*/
enum class DeskReason(val label: String) {
    MANUAL_REVIEW("人工核验无误"),
    DEVICE_FAILURE("设备/网络故障"),
    FORGOT_PHONE("参会人未带手机"),
    OTHER("其他（手动填写）"),
}
