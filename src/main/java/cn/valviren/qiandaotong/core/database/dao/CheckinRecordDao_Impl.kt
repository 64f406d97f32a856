/*
 * Implements CheckinRecordDao against a RoomDatabase by preparing SQLite statements directly.
 * Writes go through one reusable insert adapter built in init, which converts coordinates with
 * Converters and booleans to 1 or 0. observeByActivity reverses those conversions row by row, so
 * both sides must agree on column order and encoding. Every method except insert prepares its
 * statement on a connection from performSuspending or createFlow and closes it in a finally block.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import cn.valviren.qiandaotong.core.database.Converters
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class CheckinRecordDao_Impl(
  __db: RoomDatabase,
) : CheckinRecordDao {
  /**
   * The database whose connections every method runs on, through performSuspending or createFlow.
   */
  private val __db: RoomDatabase

  /**
   * Converts latitude and longitude between BigDecimal and the String stored in the table, both
   * when writing and when reading.
   */
  private val __converters: Converters = Converters()

  /**
   * Built once in init and reused by insert. It holds the INSERT OR REPLACE statement and the
   * binding of each entity field.
   */
  private val __insertAdapterOfCheckinRecordEntity: EntityInsertAdapter<CheckinRecordEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfCheckinRecordEntity = object : EntityInsertAdapter<CheckinRecordEntity>() {
      // nullif maps a localId of 0 to NULL, so 0 means "no id yet" and the database assigns one.
      // Placeholders 1 to 10 follow the column order used in bind.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `checkin_record` (`localId`,`activityId`,`identityId`,`checkinTime`,`latitude`,`longitude`,`riskFlags`,`photoUrl`,`offline`,`synced`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: CheckinRecordEntity) {
        statement.bindLong(1, entity.localId)
        statement.bindLong(2, entity.activityId)
        statement.bindText(3, entity.identityId)
        statement.bindLong(4, entity.checkinTime)
        // A null converter result binds SQL NULL rather than text. Longitude below is handled the
        // same way.
        val _tmpLatitude: String? = __converters.bigDecimalToString(entity.latitude)
        if (_tmpLatitude == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLatitude)
        }
        val _tmpLongitude: String? = __converters.bigDecimalToString(entity.longitude)
        if (_tmpLongitude == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpLongitude)
        }
        // riskFlags is widened to Long for binding, and observeByActivity narrows it back with
        // toInt.
        statement.bindLong(7, entity.riskFlags.toLong())
        val _tmpPhotoUrl: String? = entity.photoUrl
        if (_tmpPhotoUrl == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpPhotoUrl)
        }
        // Booleans are stored as 1 or 0, and reading treats any nonzero value as true.
        val _tmp: Int = if (entity.offline) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        val _tmp_1: Int = if (entity.synced) 1 else 0
        statement.bindLong(10, _tmp_1.toLong())
      }
    }
  }

  /**
   * Runs as a write inside a transaction. Returns the id of the inserted row, which for a record
   * sent with localId 0 is the newly assigned one.
   */
  public override suspend fun insert(record: CheckinRecordEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfCheckinRecordEntity.insertAndReturnId(_connection, record)
    _result
  }

  public override fun observeByActivity(activityId: Long): Flow<List<CheckinRecordEntity>> {
    val _sql: String = "SELECT * FROM checkin_record WHERE activityId = ? ORDER BY checkinTime DESC"
    // Observes the whole checkin_record table, so any write to it reruns this query, even a write
    // that touches only other activities.
    return createFlow(__db, false, arrayOf("checkin_record")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityId)
        // Column positions are looked up once per run, before stepping through rows, and the
        // lookup throws if a column is missing.
        val _columnIndexOfLocalId: Int = getColumnIndexOrThrow(_stmt, "localId")
        val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activityId")
        val _columnIndexOfIdentityId: Int = getColumnIndexOrThrow(_stmt, "identityId")
        val _columnIndexOfCheckinTime: Int = getColumnIndexOrThrow(_stmt, "checkinTime")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfRiskFlags: Int = getColumnIndexOrThrow(_stmt, "riskFlags")
        val _columnIndexOfPhotoUrl: Int = getColumnIndexOrThrow(_stmt, "photoUrl")
        val _columnIndexOfOffline: Int = getColumnIndexOrThrow(_stmt, "offline")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<CheckinRecordEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CheckinRecordEntity
          val _tmpLocalId: Long
          _tmpLocalId = _stmt.getLong(_columnIndexOfLocalId)
          val _tmpActivityId: Long
          _tmpActivityId = _stmt.getLong(_columnIndexOfActivityId)
          val _tmpIdentityId: String
          _tmpIdentityId = _stmt.getText(_columnIndexOfIdentityId)
          val _tmpCheckinTime: Long
          _tmpCheckinTime = _stmt.getLong(_columnIndexOfCheckinTime)
          val _tmpLatitude: java.math.BigDecimal?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLatitude)
          }
          _tmpLatitude = __converters.stringToBigDecimal(_tmp)
          val _tmpLongitude: java.math.BigDecimal?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfLongitude)
          }
          _tmpLongitude = __converters.stringToBigDecimal(_tmp_1)
          val _tmpRiskFlags: Int
          _tmpRiskFlags = _stmt.getLong(_columnIndexOfRiskFlags).toInt()
          val _tmpPhotoUrl: String?
          if (_stmt.isNull(_columnIndexOfPhotoUrl)) {
            _tmpPhotoUrl = null
          } else {
            _tmpPhotoUrl = _stmt.getText(_columnIndexOfPhotoUrl)
          }
          val _tmpOffline: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfOffline).toInt()
          _tmpOffline = _tmp_2 != 0
          val _tmpSynced: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_3 != 0
          // The argument order must match the entity's constructor.
          _item = CheckinRecordEntity(_tmpLocalId,_tmpActivityId,_tmpIdentityId,_tmpCheckinTime,_tmpLatitude,_tmpLongitude,_tmpRiskFlags,_tmpPhotoUrl,_tmpOffline,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally frees the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun pendingSyncCount(activityId: Long): Int {
    val _sql: String = "SELECT COUNT(*) FROM checkin_record WHERE activityId = ? AND synced = 0"
    // Runs read-only and outside a transaction. COUNT always yields one row, so the 0 branch only
    // covers a statement that returns none.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, activityId)
        val _result: Int
        if (_stmt.step()) {
          _result = _stmt.getLong(0).toInt()
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteOlderThan(before: Long): Int {
    val _sql: String = "DELETE FROM checkin_record WHERE checkinTime < ?"
    // For example, rows at 100, 200 and 300 with before set to 250 lose two rows and the method
    // returns 2. getTotalChangedRows reads the change count of the delete just run.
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
    val _sql: String = "DELETE FROM checkin_record"
    // Uses the same write path as deleteOlderThan but reports no count.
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
     * The list is empty because __converters is created directly in this class.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
