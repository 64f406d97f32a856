@file:JvmName("MemberRepositoryKt")

package cn.valviren.qiandaotong.feature.member.data

/**
 * Only 11-character input is masked, e.g. "12345678901" → "123****8901". Any other length is
 * returned unchanged.
 */
fun maskPhone(phone: String): String =
    if (phone.length == 11) phone.take(3) + "****" + phone.substring(7) else phone
