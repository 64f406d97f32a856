/*
 * Scores a single check-in for risk and reports whether it was late. evaluate runs independent
 * checks against a fence, the identity's earlier check-ins and the context's own offline and mock
 * markers. Each check that trips sets one bit in a flag mask and appends one reason, so reasons
 * follow check order. describe turns a mask back into short labels.
 */
package cn.valviren.qiandaotong.core.rule

object RiskRuleEngine {

    /**
     * Each flag is a distinct bit, so they combine with or; for example, out of fence plus offline
     * gives 0x09.
     */
    const val RISK_OUT_OF_FENCE = 0x01
    const val RISK_IMPOSSIBLE_TRAVEL = 0x02
    const val RISK_MULTI_IDENTITY_DEVICE = 0x04
    const val RISK_OFFLINE = 0x08
    const val RISK_MOCK_LOCATION = 0x10

    /**
     * 判定是否迟到：[serverReceiveTime] 晚于签到窗口开始时间算迟到。
     */
    fun isLate(serverReceiveTime: Long, window: TimeWindow): Boolean =
        serverReceiveTime > window.start

    /**
     * 将客户端打卡时间换算为服务端时间：客户端时间 + 服务器时间偏移。
     */
    fun estimateServerTime(clientTime: Long, offset: Long): Long = clientTime + offset

    /**
     * Every check runs whatever the earlier checks found, so a decision can carry several flags at
     * once.
     */
    fun evaluate(
        ctx: CheckinContext,
        fence: FenceConfig,
        window: TimeWindow,
        history: List<HistoryRecord> = emptyList()
    ): CheckinDecision {
        var flags = 0
        val reasons = mutableListOf<String>()

        // 1. 围栏距离判定
        if (ctx.latitude != null && ctx.longitude != null) {
            val exceedMeters = GeoUtils.fenceExceedMeters(
                fence.centerLat, fence.centerLng, fence.radiusM,
                ctx.latitude, ctx.longitude, ctx.accuracyM
            )
            // Any excess above zero sets the flag; the reason rounds it to whole metres, so 12.6
            // becomes "13m".
            if (exceedMeters > 0.0) {
                flags = flags or RISK_OUT_OF_FENCE
                reasons.add(String.format("超出围栏 %.0fm", exceedMeters))
            }
        } else {
            // A missing latitude or longitude counts as outside the fence, so a check-in with no
            // fix is always flagged.
            flags = flags or RISK_OUT_OF_FENCE
            reasons.add("无定位数据")
        }

        // Takes the first record for this identity in list order, so the history order decides
        // which past check-in is compared; with no match the travel check is skipped.
        val lastSameIdentity = history.firstOrNull { it.identityId == ctx.identityId }
        if (lastSameIdentity != null && ctx.latitude != null && ctx.longitude != null) {
            val checkinTimeServer = estimateServerTime(ctx.checkinTimeClient, ctx.serverTimeOffset)
            val impossibleTravel = GeoUtils.isImpossibleTravel(
                lastSameIdentity.latitude,
                lastSameIdentity.longitude,
                lastSameIdentity.checkinTime,
                ctx.latitude,
                ctx.longitude,
                checkinTimeServer
            )
            if (impossibleTravel) {
                flags = flags or RISK_IMPOSSIBLE_TRAVEL
                reasons.add("短时远距离移动")
            }
        }

        // Any record from the same device under another identity sets the flag, whatever its time.
        val multiIdentityOnDevice = history.any {
            it.deviceId == ctx.deviceId && it.identityId != ctx.identityId
        }
        if (multiIdentityOnDevice) {
            flags = flags or RISK_MULTI_IDENTITY_DEVICE
            reasons.add("同设备多身份签到")
        }

        if (ctx.offline) {
            flags = flags or RISK_OFFLINE
            reasons.add("离线补录")
        }

        if (ctx.mockLocation) {
            flags = flags or RISK_MOCK_LOCATION
            reasons.add("检测到虚拟定位")
        }

        // Lateness uses the client time shifted by the server offset: client 1000 with offset 50
        // gives 1050, which is late only if window.start is below 1050.
        val checkinTimeServer = estimateServerTime(ctx.checkinTimeClient, ctx.serverTimeOffset)
        val late = isLate(checkinTimeServer, window)

        return CheckinDecision(flags, late, checkinTimeServer, reasons)
    }

    /**
     * 将风险标志位展开为可读描述列表。
     */
    fun describe(flags: Int): List<String> = buildList {
        // Each set bit adds one label in a fixed order; unknown bits are ignored, and 0 gives an
        // empty list.
        if (flags and RISK_OUT_OF_FENCE != 0) add("超围栏")
        if (flags and RISK_IMPOSSIBLE_TRAVEL != 0) add("短时远距")
        if (flags and RISK_MULTI_IDENTITY_DEVICE != 0) add("同设备多身份")
        if (flags and RISK_OFFLINE != 0) add("离线补录")
        if (flags and RISK_MOCK_LOCATION != 0) add("虚拟定位")
    }
}
