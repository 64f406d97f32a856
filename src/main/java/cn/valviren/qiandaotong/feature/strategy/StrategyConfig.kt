/*
 * Holds six check-in strategy flags with gps on by default. StrategyCodec persists the other five,
 * and hardwareDependentCount returns 0 to 2.
 */
package cn.valviren.qiandaotong.feature.strategy

/**
 * 定位策略配置。
 *
 * GPS 恒开、不可关；其余 5 维默认全关。纯数据，无 android 依赖。
 */
data class StrategyConfig(
    val gps: Boolean = true,
    val photo: Boolean = false,
    val beacon: Boolean = false,
    val audio: Boolean = false,
    val nfc: Boolean = false,
    val totp: Boolean = false,
) {

    /** 开启且依赖特定硬件（蓝牙信标/NFC）的策略数量。 */
    fun hardwareDependentCount(): Int = listOf(beacon, nfc).count { it }

    /** 是否有“室内兜底”策略（声波/NFC/TOTP）。 */
    fun hasIndoorFallback(): Boolean = audio || nfc || totp

    /**
     * normalize changes only gps through copy, so the five other flags pass through untouched.
     */
    companion object {
        /** 默认仅 GPS。 */
        val DEFAULT = StrategyConfig()

        /** 归一化：GPS 恒开，其余按入参。 */
        fun normalize(config: StrategyConfig): StrategyConfig = config.copy(gps = true)
    }
}
