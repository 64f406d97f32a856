/*
 * Checks that StrategyCodec.decode inverts encode for a photo-and-TOTP StrategyConfig, and that
 * the short text "1,0" decodes to StrategyConfig.DEFAULT.
 */
package cn.valviren.qiandaotong.feature.strategy

import org.junit.Assert.assertEquals
import org.junit.Test

class StrategyCodecTest {
    @Test
    fun roundTripsAndFallsBackToGpsOnlyOnMalformedText() {
        val strategy = StrategyConfig(photo = true, totp = true)
        assertEquals(strategy, StrategyCodec.decode(StrategyCodec.encode(strategy)))
        assertEquals(StrategyConfig.DEFAULT, StrategyCodec.decode("1,0"))
    }
}
