/*
 * Room DAO over checkin_activity, keyed by remoteId. It offers a Flow of all activities with the
 * latest start first, lookups by id or by unsynced state, insert-or-replace and update writes, and
 * deletion by id, by end time or of all rows.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CheckinActivityDao {

    @Query("SELECT * FROM checkin_activity ORDER BY startTime DESC")
    fun observeAll(): Flow<List<CheckinActivityEntity>>

    /**
     * Returns null when no row has that remoteId.
     */
    @Query("SELECT * FROM checkin_activity WHERE remoteId = :id")
    suspend fun findById(id: Long): CheckinActivityEntity?

    @Query("SELECT * FROM checkin_activity WHERE syncStatus != 'SYNCED'")
    suspend fun findUnsynced(): List<CheckinActivityEntity>

    /**
     * Replaces any row with a conflicting key, so it both inserts and overwrites. Update, by
     * contrast, only changes rows that already exist.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(activity: CheckinActivityEntity)

    @Update
    suspend fun update(activity: CheckinActivityEntity)

    @Query("DELETE FROM checkin_activity WHERE remoteId = :id")
    suspend fun deleteById(id: Long)

    @Query("DELETE FROM checkin_activity WHERE endTime < :before")
    suspend fun deleteOlderThan(before: Long): Int

    @Query("DELETE FROM checkin_activity")
    suspend fun clearAll()
}
