/*
 * Checks that NfcTagCodec's payload round-trips an eight-character short code and rejects shorter
 * codes or another host, and that the payload makes a valid NDEF URI record.
 */
package cn.valviren.qiandaotong.core.nfc

import android.nfc.NdefRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class NfcTagCodecTest {
    @Test
    fun onlyAnEightCharacterCodeOfTheCheckinHostIsRead() {
        assertEquals("AB12CD34", NfcTagCodec.parseShortCode(NfcTagCodec.buildUriPayload("AB12CD34")))
        assertNull(NfcTagCodec.parseShortCode(NfcTagCodec.buildUriPayload("AB12")))
        // The path and code length are right but the host is another, so the result is null.
        assertNull(NfcTagCodec.parseShortCode(byteArrayOf(0x04) + "other.example/s/AB12CD34".toByteArray()))
    }

    @Test
    fun aWrittenTagReadsBackAsTheCheckinUrl() {
        val record = NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_URI, ByteArray(0), NfcTagCodec.buildUriPayload("AB12CD34"))
        // toUri expands the record's payload into the full check-in URL.
        assertEquals("https://tags.checkin.example/s/AB12CD34", record.toUri().toString())
    }
}
