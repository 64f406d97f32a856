/*
 * Keeps an in-memory member list for the current activity in a state flow that callers observe
 * through members. The refresh method replaces that list with the server's copy. The add and
 * remove methods call the API and, only on success, patch the list locally and record an audit
 * entry on the app scope. A failed call returns its ApiResult and leaves the list as it was.
 */
@file:JvmName("MemberRepositoryKt")

package cn.valviren.qiandaotong.feature.member.data

import cn.valviren.qiandaotong.core.database.AuditRepository
import cn.valviren.qiandaotong.core.database.entity.AuditAction
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.core.network.safeApiCall
import cn.valviren.qiandaotong.feature.member.MemberRole
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 成员仓库：维护当前活动的成员列表，成功的增删操作会写入审计记录。
 */
@Singleton
class MemberRepository @Inject constructor(
    private val api: MemberApi,
    private val audit: AuditRepository,
    private val appScope: CoroutineScope,
) {
    /**
     * Seeded with one creator entry, so observers see a non-empty list before the first refresh.
     */
    private val _members = MutableStateFlow(listOf(MemberVo("10001", "138****8000", "我（创建人）", 0, System.currentTimeMillis())))
    val members: Flow<List<MemberVo>> = _members

    /** 当前用户在当前活动中的角色（本地判定） */
    fun currentRole(): MemberRole = MemberRole.OWNER

    suspend fun refresh(activityId: Long): ApiResult<Unit> {
        val result = safeApiCall { api.list(activityId) }
        // The list is replaced only when the response carries a non-null list, so a null payload
        // keeps the current members.
        if (result is ApiResult.Success) result.data?.list?.let { _members.value = it }
        return mapToUnit(result)
    }

    suspend fun add(activityId: Long, phone: String, role: Int): ApiResult<Unit> {
        val result = safeApiCall { api.add(MemberAddRequest(activityId, phone, role)) }
        if (result is ApiResult.Success) {
            // The local entry gets a generated id of "u" plus the current millis modulo 100000
            // (…0012345 gives "u12345"), the masked phone, null for the third field, and the
            // requested role.
            _members.value = _members.value + MemberVo("u" + System.currentTimeMillis() % 100000, maskPhone(phone), null, role, System.currentTimeMillis())
            audit.record(appScope, AuditAction.MEMBER_ADD, "phone=${maskPhone(phone)} role=$role")
        }
        return result
    }

    suspend fun remove(activityId: Long, userId: String): ApiResult<Unit> {
        val result = safeApiCall { api.remove(MemberRemoveRequest(activityId, userId)) }
        if (result is ApiResult.Success) {
            // Drops every entry with this userId, and an unknown id leaves the list unchanged.
            _members.value = _members.value.filterNot { it.userId == userId }
            audit.record(appScope, AuditAction.MEMBER_REMOVE, "userId=$userId")
        }
        return result
    }

    /**
     * Discards the list payload on success, so refresh returns the same type as add and remove,
     * and error variants pass through as they are.
     */
    private fun mapToUnit(result: ApiResult<*>): ApiResult<Unit> = when (result) {
        is ApiResult.Success -> ApiResult.Success(Unit)
        is ApiResult.BusinessError -> result
        is ApiResult.HttpError -> result
        is ApiResult.NetworkError -> result
    }
}

/**
 * Only 11-character input is masked, keeping the first three and last four characters, so
 * "13812345678" becomes "138****5678". Input of any other length comes back unchanged.
 */
fun maskPhone(phone: String): String =
    if (phone.length == 11) phone.take(3) + "****" + phone.substring(7) else phone
