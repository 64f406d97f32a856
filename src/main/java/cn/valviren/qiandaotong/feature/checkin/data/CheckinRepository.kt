/*
 * Records an attendance check-in for an activity, either from the device's own clock or as a
 * manual entry with a supplied time and reason. Both entry points go through one private routine
 * that loads the activity, reads location and device id, scores the attempt with the local risk
 * engine and writes the record. Only then does it call the server. The reply decides whether the
 * returned outcome carries server-provided lateness, flags and voucher, or only the local decision
 * marked offline. The activity and record DAOs are shared with the rest of the app.
 */
package cn.valviren.qiandaotong.feature.checkin.data

import android.content.Context

import cn.valviren.qiandaotong.core.database.AuditRepository
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import cn.valviren.qiandaotong.core.database.model.MaterialCodec
import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import cn.valviren.qiandaotong.core.rule.CheckinContext
import cn.valviren.qiandaotong.core.rule.FenceConfig
import cn.valviren.qiandaotong.core.rule.HistoryRecord
import cn.valviren.qiandaotong.core.rule.MockLocationDetector
import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import cn.valviren.qiandaotong.core.rule.TimeWindow

import dagger.hilt.android.qualifiers.ApplicationContext

import java.math.BigDecimal

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Data repository for check-in.
 *
 * - Always runs the local [RiskRuleEngine]; risk flags are reported but never
 *   block submission.
 * - Persists the record locally first, then submits it to the server. If the
 *   submission fails, the outcome is reported as queued for later sync.
 */
@Singleton
class CheckinRepository @Inject constructor(
    private val api: CheckinApi,
    private val recordDao: CheckinRecordDao,
    private val activityDao: CheckinActivityDao,
    private val locationProvider: LocationProvider,
    private val deviceIdProvider: DeviceIdProvider,
    private val audit: AuditRepository,
    private val appScope: CoroutineScope,
    @ApplicationContext private val appContext: Context
) {

    /**
     * Exposes the DAO's stream of records for one activity unchanged; the same stream is read once
     * inside perform to build risk history.
     */
    fun observeRecords(activityId: Long): Flow<List<CheckinRecordEntity>> =
        recordDao.observeByActivity(activityId)

    /**
     * The check-in time is the device clock at the moment of the call, not a server time; the
     * caller's serverTimeOffset is passed only into the risk context, while the request still
     * carries the raw client time.
     */
    suspend fun checkin(
        activityId: Long,
        identityId: String,
        serverTimeOffset: Long,
        photoKey: String? = null,
        beaconUuid: String? = null,
        audioToken: String? = null,
        nfcTagId: String? = null,
        totp: String? = null
    ): CheckinOutcome = perform(
        activityId = activityId,
        identityId = identityId,
        capturedAt = System.currentTimeMillis(),
        serverTimeOffset = serverTimeOffset,
        photoKey = photoKey,
        beaconUuid = beaconUuid,
        audioToken = audioToken,
        nfcTagId = nfcTagId,
        totp = totp,
        manualReview = false,
        manualReviewReason = null
    )

    /**
     * Uses the caller's checkinTime instead of the clock and forces offset 0, with no beacon,
     * audio, NFC or TOTP proof. The reason travels both in the request and in the audit detail.
     */
    suspend fun manualCheckin(
        activityId: Long,
        identityId: String,
        checkinTime: Long,
        reason: String,
        photoKey: String? = null
    ): CheckinOutcome = perform(
        activityId = activityId,
        identityId = identityId,
        capturedAt = checkinTime,
        serverTimeOffset = 0L,
        photoKey = photoKey,
        beaconUuid = null,
        audioToken = null,
        nfcTagId = null,
        totp = null,
        manualReview = true,
        manualReviewReason = reason
    )

    /**
     * A missing activity hands null to the decoder, so what is returned then is whatever
     * MaterialCodec.decode yields for null.
     */
    suspend fun materials(activityId: Long): List<MaterialItem> =
        MaterialCodec.decode(activityDao.findById(activityId)?.materialsJson)

    private suspend fun perform(
        activityId: Long,
        identityId: String,
        capturedAt: Long,
        serverTimeOffset: Long,
        photoKey: String?,
        beaconUuid: String?,
        audioToken: String?,
        nfcTagId: String?,
        totp: String?,
        manualReview: Boolean,
        manualReviewReason: String?
    ): CheckinOutcome {
        // Returns before touching location, risk rules or storage, so an unknown activity leaves
        // no local record and no audit entry.
        val activity = activityDao.findById(activityId)
            ?: return CheckinOutcome(
                success = false,
                late = false,
                riskFlags = 0,
                riskLabels = emptyList(),
                voucherUrl = null,
                offline = false,
                message = "活动不存在"
            )

        // Location may be null; the context then gets null coordinates and accuracy 0.0, and the
        // mock check receives that same null.
        val location = locationProvider.currentLocation()
        val deviceId = deviceIdProvider.deviceId()
        val mocked = MockLocationDetector.isMocked(appContext, location)

        val checkinContext = CheckinContext(
            activityId = activityId,
            identityId = identityId,
            deviceId = deviceId,
            latitude = location?.latitude?.let { BigDecimal.valueOf(it) },
            longitude = location?.longitude?.let { BigDecimal.valueOf(it) },
            accuracyM = location?.accuracy?.toDouble() ?: 0.0,
            checkinTimeClient = capturedAt,
            serverTimeOffset = serverTimeOffset,
            mockLocation = mocked
        )

        // A null fence centre falls back to BigDecimal.ZERO. History is a one-time snapshot taken
        // with first() before the new record is inserted, so the attempt is never compared with
        // itself.
        val decision = RiskRuleEngine.evaluate(
            ctx = checkinContext,
            fence = FenceConfig(
                centerLat = activity.latitude ?: BigDecimal.ZERO,
                centerLng = activity.longitude ?: BigDecimal.ZERO,
                radiusM = activity.radiusM
            ),
            window = TimeWindow(activity.checkinStart, activity.checkinEnd),
            history = recordDao.observeByActivity(activityId).first().map {
                // Past records with null coordinates are fed to the engine as ZERO rather than
                // dropped.
                HistoryRecord(it.identityId, deviceId, it.latitude ?: BigDecimal.ZERO,
                    it.longitude ?: BigDecimal.ZERO, it.checkinTime)
            }
        )

        // Persisted before the network call with synced = false, so the record exists locally even
        // when submission fails; a successful submit marks it synced.
        val record = CheckinRecordEntity(
            activityId = activityId,
            identityId = identityId,
            checkinTime = capturedAt,
            latitude = checkinContext.latitude,
            longitude = checkinContext.longitude,
            riskFlags = decision.riskFlags,
            offline = false,
            synced = false
        )
        // The id returned here is kept so the success branch can address the same row again.
        val localId = recordDao.insert(record)

        // Coordinates and accuracy come from checkinContext, so the request and the stored row
        // carry identical values.
        val request = CheckinSubmitRequest(
            activityId = activityId,
            identityId = identityId,
            latitude = checkinContext.latitude,
            longitude = checkinContext.longitude,
            accuracyM = checkinContext.accuracyM,
            deviceId = deviceId,
            checkinTime = capturedAt,
            mockLocation = mocked,
            photoKey = photoKey,
            beaconUuid = beaconUuid,
            audioToken = audioToken,
            nfcTagId = nfcTagId,
            totp = totp,
            manualReview = manualReview,
            reason = manualReviewReason
        )

        // Anything other than ApiResult.Success, whatever its kind, takes the offline branch.
        return when (val submitResult = safeApiCall { api.submit(request) }) {
            is ApiResult.Success -> {
                // Writes the record again with the saved localId and synced = true; nothing else
                // in the row changes.
                recordDao.insert(record.copy(localId = localId, synced = true))
                val body = submitResult.data
                // Only successful submits are audited; the detail reads, for example, "activity=5
                // identity=abc reason=bus late", and the reason part is omitted when null.
                audit.record(
                    scope = appScope,
                    action = if (manualReview) AuditAction.MANUAL_CHECKIN else AuditAction.CHECKIN_SUBMIT,
                    detail = "activity=$activityId identity=$identityId" +
                        (manualReviewReason?.let { " reason=$it" } ?: "")
                )
                // Server values win when present. If the body or a field is null, the local
                // decision fills in, and the labels are always described from the same flags that
                // are returned.
                CheckinOutcome(
                    success = true,
                    late = body?.late ?: decision.late,
                    riskFlags = body?.riskFlags ?: decision.riskFlags,
                    riskLabels = RiskRuleEngine.describe(body?.riskFlags ?: decision.riskFlags),
                    voucherUrl = body?.voucherUrl,
                    offline = false,
                    message = if (manualReview) "人工核验签到成功" else "签到成功",
                    checkinTime = capturedAt
                )
            }
            else -> {
                // Still reported as success, with the local late flag and risk flags. There is no
                // voucher, since none can come without a server reply.
                CheckinOutcome(
                    success = true,
                    late = decision.late,
                    riskFlags = decision.riskFlags,
                    riskLabels = RiskRuleEngine.describe(decision.riskFlags),
                    voucherUrl = null,
                    offline = true,
                    message = "已离线签到，联网后自动同步",
                    checkinTime = capturedAt
                )
            }
        }
    }

    fun serverTimeOffsetEstimate(): Long {
        // No skew is estimated; the offset is always 0.
        return 0L
    }
}
