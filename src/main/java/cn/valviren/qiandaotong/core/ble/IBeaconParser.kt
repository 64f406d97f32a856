package cn.valviren.qiandaotong.core.ble

/**
 * iBeacon 广播帧解析。
 * Apple iBeacon 厂商数据格式（不含公司 ID 0x004C）: 0x02 0x15 [UUID 16 字节] [Major 2 字节] [Minor 2 字节] [TxPower 1 字节]
 */
object IBeaconParser {
    /**
     * The prefix is 2 bytes, the UUID 16, major 2, minor 2 and TxPower 1, which gives 23. Bytes
     * after these are ignored.
     */
    private const val IBEACON_DATA_LENGTH = 23
    private const val IBEACON_PREFIX_LENGTH = 2  // 0x02 0x15
    const val APPLE_COMPANY_ID = 0x004C  // 76

    data class IBeacon(
        val uuid: String,
        val major: Int,
        val minor: Int,
        val txPower: Int,
    )

    /**
     * Returns null for data shorter than 23 bytes or without the 0x02 0x15 prefix. Major and minor
     * are read big-endian and unsigned, so 0x01 0x02 gives 258. TxPower stays signed, so 0xC5
     * gives -59.
     */
    fun parse(manufacturerData: ByteArray): IBeacon? {
        if (manufacturerData.size < IBEACON_DATA_LENGTH) return null
        // 校验 iBeacon 前缀 0x02 0x15
        if (manufacturerData[0] != 0x02.toByte() || manufacturerData[1] != 0x15.toByte()) return null

        // UUID: 接下来的 16 字节（索引 2-17）
        val uuid16Bytes = manufacturerData.copyOfRange(IBEACON_PREFIX_LENGTH, 18)
        /**
         * Dashes before bytes 4, 6, 8 and 10 give the 8-4-4-4-12 form in uppercase hex.
         * matchesConfigured therefore ignores case.
         */
        val uuidString = buildString {
            uuid16Bytes.forEachIndexed { i, b ->
                if (i == 4 || i == 6 || i == 8 || i == 10) append('-')
                // Formatting a negative Byte with %02X prints its unsigned value, so -1 gives
                // "FF".
                append("%02X".format(b))
            }
        }

        // Major: 索引 18-19
        val major = ((manufacturerData[18].toInt() and 0xFF) shl 8) or (manufacturerData[19].toInt() and 0xFF)
        // Minor: 索引 20-21
        val minor = ((manufacturerData[20].toInt() and 0xFF) shl 8) or (manufacturerData[21].toInt() and 0xFF)
        // TxPower: 索引 22
        val txPower = manufacturerData[22].toInt()

        return IBeacon(uuid = uuidString, major = major, minor = minor, txPower = txPower)
    }

    /** 校验 Beacon UUID 是否匹配配置的目标 UUID（忽略大小写与首尾空白）。 */
    fun matchesConfigured(beacon: IBeacon, configuredUuid: String): Boolean =
        beacon.uuid.equals(configuredUuid.trim(), ignoreCase = true)
}
