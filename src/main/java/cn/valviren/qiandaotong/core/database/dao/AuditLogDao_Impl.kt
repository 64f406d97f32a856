/*
 * Implements AuditLogDao over Room's connection API for the audit_log table. Inserts go through
 * one reusable EntityInsertAdapter inside a write transaction. The observing query is wrapped in
 * createFlow so it reruns whenever audit_log changes. The delete methods each prepare, step and
 * close a single statement as suspending writes. Rows map to AuditLogEntity with nullable detail
 * and operatorId, and synced is stored as an integer.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class AuditLogDao_Impl(
  __db: RoomDatabase,
) : AuditLogDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfAuditLogEntity: EntityInsertAdapter<AuditLogEntity>
  init {
    this.__db = __db
    // Built once per DAO and reused by every insert call.
    this.__insertAdapterOfAuditLogEntity = object : EntityInsertAdapter<AuditLogEntity>() {
      // nullif turns an id of 0 into NULL, so AUTOINCREMENT assigns the key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `audit_log` (`id`,`action`,`detail`,`operatorId`,`createdAt`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?)"

      // Values are bound in the same order as the six placeholders: id, action, detail,
      // operatorId, createdAt, synced.
      protected override fun bind(statement: SQLiteStatement, entity: AuditLogEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.action)
        val _tmpDetail: String? = entity.detail
        if (_tmpDetail == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpDetail)
        }
        val _tmpOperatorId: String? = entity.operatorId
        if (_tmpOperatorId == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpOperatorId)
        }
        statement.bindLong(5, entity.createdAt)
        // SQLite has no boolean column type, so synced is written as 1 or 0.
        val _tmp: Int = if (entity.synced) 1 else 0
        statement.bindLong(6, _tmp.toLong())
      }
    }
  }

  /**
   * Rows come back newest first; in SQLite a negative LIMIT means no upper bound, so limit = -1
   * returns every row.
   */
  public override fun observeRecent(limit: Int): Flow<List<AuditLogEntity>> {
    val _sql: String = "SELECT * FROM audit_log ORDER BY createdAt DESC LIMIT ?"
    // Listing audit_log as the observed table is what makes the flow re-query after inserts and
    // deletes.
    return createFlow(__db, false, arrayOf("audit_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, limit.toLong())
        // Column positions are resolved once per query, and a missing column throws instead of
        // reading the wrong field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
        val _columnIndexOfDetail: Int = getColumnIndexOrThrow(_stmt, "detail")
        val _columnIndexOfOperatorId: Int = getColumnIndexOrThrow(_stmt, "operatorId")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<AuditLogEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: AuditLogEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpAction: String
          _tmpAction = _stmt.getText(_columnIndexOfAction)
          val _tmpDetail: String?
          if (_stmt.isNull(_columnIndexOfDetail)) {
            _tmpDetail = null
          } else {
            _tmpDetail = _stmt.getText(_columnIndexOfDetail)
          }
          val _tmpOperatorId: String?
          if (_stmt.isNull(_columnIndexOfOperatorId)) {
            _tmpOperatorId = null
          } else {
            _tmpOperatorId = _stmt.getText(_columnIndexOfOperatorId)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpSynced: Boolean
          val _tmp: Int
          // Any nonzero value reads back as true, so both 1 and 2 mean synced.
          _tmp = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp != 0
          _item = AuditLogEntity(_tmpId,_tmpAction,_tmpDetail,_tmpOperatorId,_tmpCreatedAt,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when stepping or mapping throws.
        _stmt.close()
      }
    }
  }

  /**
   * Because of OR REPLACE, an entity whose nonzero id already exists overwrites that row instead
   * of failing.
   */
  public override suspend fun insert(log: AuditLogEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAuditLogEntity.insert(_connection, log)
  }

  /**
   * The comparison is strict: with before = 1000, a row created at 1000 survives and a row at 999
   * is removed. The method returns the number of deleted rows, which is 0 when none match.
   */
  public override suspend fun deleteOlderThan(before: Long): Int {
    val _sql: String = "DELETE FROM audit_log WHERE createdAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        _stmt.step()
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun clearAll() {
    val _sql: String = "DELETE FROM audit_log"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column maps to a Long, String or Boolean without a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
