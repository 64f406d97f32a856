package cn.valviren.qiandaotong.core.nfc

/**
 * NDEF 编解码：URL `https://tags.checkin.example/s/{shortCode}`
 */
object NfcTagCodec {
    const val URI_PREFIX_HTTPS: Byte = 0x04
    private const val HOST = "tags.checkin.example"

    /** 构建 URL 的 NDEF payload（首字节为 URI 前缀标识） */
    fun buildUriPayload(shortCode: String): ByteArray {
        val path = "/s/$shortCode".toByteArray(Charsets.UTF_8)
        return byteArrayOf(URI_PREFIX_HTTPS) + HOST.toByteArray(Charsets.UTF_8) + path
    }

    /** 从 NDEF payload（首字节=前缀）解析短码；不是本系统 URL 返回 null */
    fun parseShortCode(payload: ByteArray): String? {
        if (payload.isEmpty()) return null
        // The first byte is the URI prefix code. It is skipped without being checked.
        val body = String(payload, 1, payload.size - 1, Charsets.UTF_8)
        return if (body.startsWith(HOST)) {
            // Only an exact 8-character code is accepted. For example,
            // "tags.checkin.example/s/AB12CD34" yields "AB12CD34".
            body.removePrefix("$HOST/s/").takeIf { it.isNotEmpty() && it.length == 8 }
        } else null
    }
}
