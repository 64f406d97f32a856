/*
 * Runs RiskRuleEngine.evaluate against one 100 m fence and a window from 1_000_000 to 2_000_000
 * ms, checking the risk flags it sets, its messages and its late decision. describe turns flags
 * into labels. TotpGenerator's code and verify are checked here too.
 */
package cn.valviren.qiandaotong.core.rule

import java.math.BigDecimal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RiskRuleEngineTest {
    private val fence = FenceConfig(BigDecimal("36.661500"), BigDecimal("117.020000"), radiusM = 100)
    private val window = TimeWindow(start = 1_000_000, end = 2_000_000)

    /**
     * Defaults: identity A on device "dev", client time 900_000 (before the window opens), and
     * zero accuracy.
     */
    private fun ctx(lat: String?, lng: String?, identity: String = "A", time: Long = 900_000, accuracy: Double = 0.0) =
        CheckinContext(
            activityId = 1, identityId = identity, deviceId = "dev", latitude = lat?.let(::BigDecimal),
            longitude = lng?.let(::BigDecimal), accuracyM = accuracy, checkinTimeClient = time,
        )

    @Test
    fun fenceCountsTheGpsAccuracyAgainstTheRadiusAndMissingCoordinatesAreOutside() {
        // About 89 m north of the centre: inside 100 m, outside once 20 m of accuracy shrinks it.
        assertEquals(0, RiskRuleEngine.evaluate(ctx("36.662300", "117.020000"), fence, window).riskFlags)
        // 100 m minus 20 m of accuracy leaves 80 m, which is less than the 89 m distance, so the
        // check-in counts as outside.
        assertEquals(
            RiskRuleEngine.RISK_OUT_OF_FENCE,
            RiskRuleEngine.evaluate(ctx("36.662300", "117.020000", accuracy = 20.0), fence, window).riskFlags,
        )
        val noFix = RiskRuleEngine.evaluate(ctx(null, null), fence, window)
        assertEquals(RiskRuleEngine.RISK_OUT_OF_FENCE, noFix.riskFlags)
        assertEquals(listOf("无定位数据"), noFix.messages)
    }

    @Test
    fun historyGivesImpossibleTravelAndSeveralIdentitiesOnOneDevice() {
        // A's last check-in was 0.1 degree north, about 11 km away, only 60 s earlier (840_000 to
        // 900_000 ms), so the travel is impossible. B on the same device adds the multi-identity
        // flag. The current point is the fence centre, so there is no fence flag.
        val history = listOf(
            HistoryRecord("A", "dev", BigDecimal("36.761500"), BigDecimal("117.020000"), checkinTime = 840_000),
            HistoryRecord("B", "dev", BigDecimal("36.661500"), BigDecimal("117.020000"), checkinTime = 0),
        )
        val decision = RiskRuleEngine.evaluate(ctx("36.661500", "117.020000"), fence, window, history)
        assertEquals(RiskRuleEngine.RISK_IMPOSSIBLE_TRAVEL or RiskRuleEngine.RISK_MULTI_IDENTITY_DEVICE, decision.riskFlags)
        assertEquals(listOf("短时远距", "同设备多身份"), RiskRuleEngine.describe(decision.riskFlags))
    }

    @Test
    fun lateIsStrictlyAfterTheWindowOpensInServerTime() {
        // A check-in exactly at the opening is on time; one millisecond later it is late.
        assertFalse(RiskRuleEngine.evaluate(ctx("36.6615", "117.02", time = 1_000_000), fence, window).late)
        assertTrue(RiskRuleEngine.evaluate(ctx("36.6615", "117.02", time = 1_000_001), fence, window).late)
        // Client time 900_000 plus the 200_000 offset gives 1_100_000 in server time, which is
        // after the opening, so the check-in is late; offline and mockLocation each add their own
        // flag.
        val offline = ctx("36.6615", "117.02").copy(offline = true, mockLocation = true, serverTimeOffset = 200_000)
        val decision = RiskRuleEngine.evaluate(offline, fence, window)
        assertTrue(decision.late)
        assertEquals(listOf("离线补录", "虚拟定位"), RiskRuleEngine.describe(decision.riskFlags))
    }

    @Test
    fun totpAcceptsTheNeighbouringStepsOnly() {
        // RFC 6238's SHA-1 key "12345678901234567890"; at 59 s its 8-digit code is 94287082.
        val secret = TotpGenerator.encodeBase32("12345678901234567890".toByteArray())
        // With 30-second steps, 59 s falls in step 1, and the six-digit code is the last six
        // digits of the eight-digit one.
        assertEquals("287082", TotpGenerator.code(secret, timeSeconds = 59))
        // 89 s is in step 2, one step away, so it is accepted; 90 s is in step 3, two away, so it
        // is rejected; a five-digit code fails as well.
        assertTrue(TotpGenerator.verify(secret, "287082", timeSeconds = 89))
        assertFalse(TotpGenerator.verify(secret, "287082", timeSeconds = 90))
        assertFalse(TotpGenerator.verify(secret, "28708", timeSeconds = 59))
    }
}
