/*
 * Room DAO for the audit_log table. It offers a newest-first Flow of recent entries, inserts that
 * overwrite on a key conflict, and deletion by age or of all rows.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface AuditLogDao {

    @Query("SELECT * FROM audit_log ORDER BY occurredAt DESC LIMIT :limit")
    fun observeRecent(limit: Int = 200): Flow<List<AuditLogEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(log: AuditLogEntity)

    /**
     * The comparison is strict, so a row at exactly before survives. Returns the number of rows
     * removed.
     */
    @Query("DELETE FROM audit_log WHERE occurredAt < :before")
    suspend fun deleteOlderThan(before: Long): Int

    @Query("DELETE FROM audit_log")
    suspend fun clearAll()
}
