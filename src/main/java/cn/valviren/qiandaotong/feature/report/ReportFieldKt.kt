@file:JvmName("ReportFieldKt")

package cn.valviren.qiandaotong.feature.report

/** 手机号脱敏：11 位取 前3位****后4位，其余原样返回。 */
fun maskPhone(phone: String): String =
    if (phone.length == 11) "${phone.take(3)}****${phone.substring(7)}" else phone
