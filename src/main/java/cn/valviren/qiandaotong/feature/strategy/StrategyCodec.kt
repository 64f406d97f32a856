/*
 * Converts StrategyConfig to and from a comma-joined flag string. gps is never written, and
 * decoding restores it as on. Example: a config with photo and nfc on encodes to "1,0,0,1,0".
 */
package cn.valviren.qiandaotong.feature.strategy

/**
 * 定位策略配置的字符串编解码。
 * 固定 5 位 `0/1` 串，顺序对应 [StrategyConfig] 中除 gps 外的 5 个字段，逗号分隔。
 */
object StrategyCodec {

    fun encode(config: StrategyConfig): String = listOf(
        config.photo, config.beacon, config.audio, config.nfc, config.totp,
    ).joinToString(",") { if (it) "1" else "0" }

    /** 解析失败（空/位数不对）回退默认；解析后经 [StrategyConfig.normalize] 强制 gps。 */
    fun decode(text: String?): StrategyConfig {
        if (text.isNullOrBlank()) return StrategyConfig.DEFAULT
        // Only an exact "1" counts as on; "true" or " 1" read as off, since the parts are not
        // trimmed.
        val parts = text.split(",")
        if (parts.size != 5) return StrategyConfig.DEFAULT
        return StrategyConfig.normalize(
            StrategyConfig(
                gps = true,
                photo = parts[0] == "1",
                beacon = parts[1] == "1",
                audio = parts[2] == "1",
                nfc = parts[3] == "1",
                totp = parts[4] == "1",
            ),
        )
    }
}
