/*
 * Contract the list screen relies on: a flow of local activity drafts, plus suspend calls that
 * refresh the list, write or delete a draft, and push pending drafts.
 */
package cn.valviren.qiandaotong.feature.activity.data

import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.feature.activity.ActivityDraft
import kotlinx.coroutines.flow.Flow

interface ActivityRepository {
    fun observeActivities(): Flow<List<ActivityDraft>>
    suspend fun refreshList(): ApiResult<Unit>
    suspend fun upsert(draft: ActivityDraft): ApiResult<String>
    suspend fun delete(id: Long): ApiResult<Unit>
    suspend fun syncPendingDrafts(): Int
}
