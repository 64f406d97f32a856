package cn.valviren.qiandaotong.core.nfc

import android.content.Context
import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NdefRecord
import android.nfc.NfcAdapter
import android.os.Build

object NdefTagReader {
    /**
     * 从 ACTION_NDEF_DISCOVERED intent 中解析 URL 短码
     */
    fun parseShortCode(intent: Intent?): String? {
        if (intent == null) return null
        // Any other intent action yields null, even if it carries NDEF messages.
        if (intent.action != NfcAdapter.ACTION_NDEF_DISCOVERED) return null
        val msgs = rawMessages(intent) ?: return null
        // The first URI record, across all messages, that decodes to a short code wins; later
        // records are ignored.
        msgs.forEach { m ->
            m.records.forEach { r ->
                if (r.tnf == NdefRecord.TNF_WELL_KNOWN && r.type.contentEquals(NdefRecord.RTD_URI)) {
                    val code = NfcTagCodec.parseShortCode(r.payload)
                    if (code != null) return code
                }
            }
        }
        return null
    }

    /**
     * 不同 SDK 版本下读取 EXTRA_NDEF_MESSAGES
     */
    private fun rawMessages(intent: Intent): Array<NdefMessage>? {
        @Suppress("DEPRECATION")
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The typed overload requires API 33 (TIRAMISU).
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, NdefMessage::class.java)
        } else {
            // Older SDKs only have the untyped overload, which returns a Parcelable array; each
            // element is an NdefMessage.
            intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)?.filterIsInstance<NdefMessage>()?.toTypedArray()
        }
    }

    /**
     * 设备是否支持 NFC（无 NfcAdapter 时返回 false）
     */
    fun isSupported(context: Context): Boolean =
        NfcAdapter.getDefaultAdapter(context) != null
}
