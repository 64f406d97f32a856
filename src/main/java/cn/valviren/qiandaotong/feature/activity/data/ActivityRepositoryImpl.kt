/*
 * Keeps check-in activities in step between the remote API and a local Room table, which is the
 * source the UI observes. Each write goes to the server first: on success the row is stored as
 * synced, and on failure it is stored as unsynced so that syncPendingDrafts can replay it later.
 * refreshList skips those unsynced ids, so pending edits are not overwritten by server data.
 * Private mappers convert between draft, request, entity and server view shapes. A local map
 * helper transforms only successful ApiResult data.
 */
package cn.valviren.qiandaotong.feature.activity.data

import cn.valviren.qiandaotong.core.database.AuditRepository
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity
import cn.valviren.qiandaotong.core.database.model.MaterialCodec
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import cn.valviren.qiandaotong.feature.activity.ActivityDraft
import cn.valviren.qiandaotong.feature.settings.reminder.ReminderScheduler
import cn.valviren.qiandaotong.feature.strategy.StrategyCodec
import java.math.BigDecimal
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class ActivityRepositoryImpl @Inject constructor(
    private val api: ActivityApi,
    private val dao: CheckinActivityDao,
    private val audit: AuditRepository,
    private val appScope: CoroutineScope,
    private val reminderScheduler: ReminderScheduler,
) : ActivityRepository {

    /**
     * Emits a fresh draft list each time the DAO flow emits, decoding every row's strategy and
     * materials JSON again.
     */
    override fun observeActivities(): Flow<List<ActivityDraft>> =
        dao.observeAll().map { list -> list.map { it.toDraft() } }

    override suspend fun upsert(draft: ActivityDraft): ApiResult<String> {
        val request = draft.toRequest()
        // A null or zero id marks an activity the server has never seen, so it goes to create; any
        // other id goes to update.
        if (draft.id == null || draft.id == 0L) {
            val wire = safeApiCall { api.create(request) }
            if (wire !is ApiResult.Success) {
                // 离线 / 服务端失败：本地落一份草稿，标未同步
                dao.upsert(draft.toEntity(synced = false))
                // A failed create stores the entity with id 0. The error result passes through map
                // unchanged, because map only transforms Success.
                return wire.map { it?.shortCode ?: "" }
            }
            val entity = draft.toEntity(synced = true)
            val created = wire.data
            // When the server answers with no body, the row keeps the draft's id, which is 0 on
            // this branch.
            dao.upsert(if (created == null) entity else entity.copy(id = created.id))
            audit.record(appScope, AuditAction.CREATE_ACTIVITY, draft.title)
            // A reminder is scheduled only when the server id and checkinStart are both positive.
            // For example, created.id = 42 with checkinStart null or 0 schedules nothing.
            if (created != null && created.id > 0L && (draft.checkinStart ?: 0L) > 0L) {
                reminderScheduler.schedule(
                    activityId = created.id,
                    title = draft.title,
                    checkinStart = draft.checkinStart!!,
                )
            }
            return wire.map { it?.shortCode ?: "" }
        } else {
            val wire = safeApiCall { api.update(request) }
            if (wire !is ApiResult.Success) {
                dao.upsert(draft.toEntity(synced = false))
                // Update responses carry no short code, so a success resolves to Success("") and
                // an error passes through.
                return wire.map { "" }
            }
            dao.upsert(draft.toEntity(synced = true))
            audit.record(appScope, AuditAction.UPDATE_ACTIVITY, draft.title)
            return wire.map { "" }
        }
    }

    /**
     * 拉取平台活动列表并缓存到 Room。
     */
    override suspend fun refreshList(): ApiResult<Unit> {
        val wire = safeApiCall { api.list() }
        if (wire !is ApiResult.Success) return wire.mapToUnit()
        // A successful call with a null body returns Success(Unit) and leaves the cache untouched.
        val paged = wire.data ?: return wire.mapToUnit()
        // Rows are upserted one by one; local rows missing from the server list are not removed,
        // and a local edit not yet synced is kept for syncPendingDrafts.
        val unsynced = dao.findUnsynced().map { it.id }.toSet()
        // A null list also leaves the cache untouched.
        paged.list?.forEach { if (it.id !in unsynced) dao.upsert(it.toEntity()) }
        return wire.mapToUnit()
    }

    override suspend fun delete(id: Long): ApiResult<Unit> {
        val wire = safeApiCall { api.delete(id) }
        // The local row is removed even when the server call fails, and the returned result still
        // reports that failure.
        dao.deleteById(id)
        return wire.mapToUnit()
    }

    override suspend fun syncPendingDrafts(): Int {
        var synced = 0
        val pending = dao.findUnsynced()
        pending.forEach { entity ->
            if (entity.synced) return@forEach
            val draft = entity.toDraft()
            // A row with a server id is an edit that failed offline, so it goes to update.
            val wire = if (entity.id != 0L) safeApiCall { api.update(draft.toRequest()) }.map { null }
            else safeApiCall { api.create(draft.toRequest()) }
            if (wire is ApiResult.Success) {
                // Keeps the local id when the server sends none. Failed rows stay unsynced for the
                // next call. A draft the server created stands only under its new id.
                val newId = wire.data?.id ?: entity.id
                // For example, local row 0 created as server id 57: row 0 is removed, row 57 is
                // stored as synced, and the count rises by one.
                if (newId != entity.id) dao.deleteById(entity.id)
                dao.upsert(entity.copy(id = newId, synced = true))
                synced += 1
            }
        }
        return synced
    }

    // ---------------- 映射 ----------------

    private fun ActivityDraft.toRequest(): ActivityUpsertRequest = ActivityUpsertRequest(
        id = id,
        title = title,
        address = address,
        latitude = latitude?.toDouble() ?: 0.0,
        longitude = longitude?.toDouble() ?: 0.0,
        radiusM = radiusM,
        fenceLayers = fenceLayers,
        checkinStart = checkinStart ?: 0L,
        checkinEnd = checkinEnd ?: 0L,
        mode = mode,
        strategy = strategy,
        materials = materials,
    )

    /**
     * A null id becomes 0. createdAt is set to the current time on every local write, so saving an
     * edit replaces the cached creation time.
     */
    private fun ActivityDraft.toEntity(synced: Boolean): CheckinActivityEntity =
        CheckinActivityEntity(
            id = id ?: 0L,
            title = title,
            address = address,
            latitude = latitude,
            longitude = longitude,
            radiusM = radiusM,
            checkinStart = checkinStart ?: 0L,
            checkinEnd = checkinEnd ?: 0L,
            mode = mode,
            strategyJson = StrategyCodec.encode(strategy),
            materialsJson = MaterialCodec.encode(materials),
            status = status,
            createdAt = System.currentTimeMillis(),
            synced = synced,
        )

    /**
     * The entity does not store fenceLayers, so it is rebuilt as one layer of radiusM, and a draft
     * saved with several layers comes back with one. A null address becomes an empty string.
     */
    private fun CheckinActivityEntity.toDraft(): ActivityDraft = ActivityDraft(
        id = id,
        title = title,
        address = address.orEmpty(),
        latitude = latitude,
        longitude = longitude,
        radiusM = radiusM,
        fenceLayers = listOf(radiusM),
        checkinStart = checkinStart,
        checkinEnd = checkinEnd,
        mode = mode,
        strategy = StrategyCodec.decode(strategyJson),
        materials = MaterialCodec.decode(materialsJson),
        status = status,
        synced = synced,
    )

    /**
     * Server rows are always stored as synced. BigDecimal.valueOf converts each coordinate through
     * the double's canonical string form.
     */
    private fun ActivityVo.toEntity(): CheckinActivityEntity = CheckinActivityEntity(
        id = id,
        title = title,
        address = address,
        latitude = BigDecimal.valueOf(latitude),
        longitude = BigDecimal.valueOf(longitude),
        radiusM = radiusM,
        checkinStart = checkinStart,
        checkinEnd = checkinEnd,
        mode = mode,
        strategyJson = StrategyCodec.encode(strategy),
        materialsJson = MaterialCodec.encode(materials),
        status = status,
        createdAt = createdAt,
        synced = true,
    )

    // ---------------- 工具 ----------------

    // 仅转换成功结果的数据，错误结果原样透传
    private fun <T, R> ApiResult<T>.map(transform: (T) -> R): ApiResult<R> = when (this) {
        is ApiResult.Success -> ApiResult.Success(transform(data))
        is ApiResult.BusinessError -> this
        is ApiResult.HttpError -> this
        is ApiResult.NetworkError -> this
    }

    /**
     * Discards the Success payload and keeps each error variant as it is.
     */
    private fun ApiResult<*>.mapToUnit(): ApiResult<Unit> = map { Unit }
}
