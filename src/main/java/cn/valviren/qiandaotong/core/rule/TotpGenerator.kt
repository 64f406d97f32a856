/*
 * Makes and checks six-digit time-based codes from a Base32 secret. generateSecret encodes random
 * bytes as Base32, and code turns the current time into a 30-second counter. codeForCounter
 * decodes the secret, takes HMAC-SHA1 of the counter and truncates the result to digits. verify
 * recomputes codes for nearby counters, so any secret it checks must round-trip through
 * encodeBase32 and decodeBase32.
 */
package cn.valviren.qiandaotong.core.rule

import java.security.SecureRandom
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

object TotpGenerator {

    const val STEP_SECONDS = 30
    const val DIGITS = 6

    private val BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".toCharArray()

    fun generateSecret(): String {
        // Ten bytes are 80 bits, which encode to exactly 16 Base32 characters with no leftover
        // bits.
        val randomBytes = ByteArray(10)
        SecureRandom().nextBytes(randomBytes)
        return encodeBase32(randomBytes)
    }

    /**
     * Whole 30-second steps: time 59 gives counter 1, and time 60 gives counter 2.
     */
    fun code(secret: String, timeSeconds: Long = System.currentTimeMillis() / 1000): String =
        codeForCounter(secret, timeSeconds / STEP_SECONDS)

    fun codeForCounter(secret: String, counter: Long): String {
        val key = decodeBase32(secret)
        // Writes the counter big-endian into 8 bytes, with the lowest byte at index 7.
        val buffer = ByteArray(8)
        var c = counter
        for (i in 7 downTo 0) {
            buffer[i] = (c and 0xff).toByte()
            c = c shr 8
        }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(key, "HmacSHA1"))
        val hash = mac.doFinal(buffer)
        // The low 4 bits of the last byte pick an offset from 0 to 15, and the 20-byte SHA1 result
        // leaves room for offset+3.
        val offset = hash[hash.size - 1].toInt() and 0x0f
        // Masking the first byte with 0x7f clears the sign bit, so binary is a non-negative 31-bit
        // value.
        val binary = ((hash[offset].toInt() and 0x7f) shl 24) or
                ((hash[offset + 1].toInt() and 0xff) shl 16) or
                ((hash[offset + 2].toInt() and 0xff) shl 8) or
                (hash[offset + 3].toInt() and 0xff)
        // The modulus is written out separately from DIGITS; padStart restores leading zeros, so
        // 42 becomes "000042".
        val otp = binary % 1_000_000
        return otp.toString().padStart(DIGITS, '0')
    }

    /**
     * 在前后 [window] 个步长内校验动态码。
     */
    fun verify(secret: String, input: String, timeSeconds: Long, window: Int = 1): Boolean {
        // A wrong length fails before any MAC is computed.
        if (input.length != DIGITS) return false
        val currentCounter = timeSeconds / STEP_SECONDS
        // With window 1, counters current-1, current and current+1 are tried, and the first match
        // accepts.
        for (offset in -window..window) {
            val expected = codeForCounter(secret, currentCounter + offset)
            if (constantTimeEquals(expected, input)) return true
        }
        return false
    }

    /**
     * ORs together the differences of all characters, so the loop runs to the end whatever
     * position mismatches first.
     */
    private fun constantTimeEquals(a: String, b: String): Boolean {
        if (a.length != b.length) return false
        var result = 0
        for (i in a.indices) {
            result = result or (a[i].code xor b[i].code)
        }
        return result == 0
    }

    internal fun encodeBase32(bytes: ByteArray): String {
        val sb = StringBuilder()
        var buffer = 0
        var bitsLeft = 0
        for (b in bytes) {
            buffer = (buffer shl 8) or (b.toInt() and 0xff)
            bitsLeft += 8
            // Every 5 buffered bits emit one character; leftover bits are zero-filled on the
            // right, and no '=' padding is added, so byte 0xFF encodes as "74".
            while (bitsLeft >= 5) {
                val index = (buffer shr (bitsLeft - 5)) and 0x1f
                sb.append(BASE32_ALPHABET[index])
                bitsLeft -= 5
            }
        }
        if (bitsLeft > 0) {
            val index = (buffer shl (5 - bitsLeft)) and 0x1f
            sb.append(BASE32_ALPHABET[index])
        }
        return sb.toString()
    }

    internal fun decodeBase32(secret: String): ByteArray {
        // Uppercasing and dropping characters outside the alphabet let lowercase, spaced or
        // '='-padded secrets decode the same.
        val clean = secret.uppercase()
            .filter { it in BASE32_ALPHABET }
        var buffer = 0
        var bitsLeft = 0
        val out = mutableListOf<Byte>()
        for (ch in clean) {
            val value = BASE32_ALPHABET.indexOf(ch)
            buffer = (buffer shl 5) or value
            bitsLeft += 5
            // A byte is emitted whenever 8 bits are buffered; fewer than 8 trailing bits are
            // dropped, so 16 characters give back exactly 10 bytes.
            if (bitsLeft >= 8) {
                out.add(((buffer shr (bitsLeft - 8)) and 0xff).toByte())
                bitsLeft -= 8
            }
        }
        return out.toByteArray()
    }
}
