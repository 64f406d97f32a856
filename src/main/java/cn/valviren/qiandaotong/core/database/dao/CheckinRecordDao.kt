/*
 * Room DAO for checkin_record. It inserts records and returns their localId, gives a per-activity
 * Flow of records with the newest check-in first, counts unsynced records, and deletes by check-in
 * time or in full.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CheckinRecordDao {

    /**
     * A conflicting row is replaced outright, not merged with the new one. Returns the row's
     * localId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(record: CheckinRecordEntity): Long

    /**
     * Emits a fresh list whenever checkin_record changes, including changes to rows of other
     * activities.
     */
    @Query("SELECT * FROM checkin_record WHERE activityId = :activityId ORDER BY checkinTime DESC")
    fun observeByActivity(activityId: Long): Flow<List<CheckinRecordEntity>>

    /** 同步状态汇总：该活动下待同步条数 */
    @Query("SELECT COUNT(*) FROM checkin_record WHERE activityId = :activityId AND synced = 0")
    suspend fun pendingSyncCount(activityId: Long): Int

    /**
     * Keeps rows whose checkinTime equals before. Returns the number of rows deleted.
     */
    @Query("DELETE FROM checkin_record WHERE checkinTime < :before")
    suspend fun deleteOlderThan(before: Long): Int

    @Query("DELETE FROM checkin_record")
    suspend fun clearAll()
}
