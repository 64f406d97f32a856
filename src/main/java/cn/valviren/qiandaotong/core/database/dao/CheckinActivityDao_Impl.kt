/*
 * Maps CheckinActivityEntity objects to and from rows of the checkin_activity table through Room's
 * SQLite driver API. Writes go through two adapters built once in the constructor: INSERT OR
 * REPLACE for upsert, and UPDATE OR ABORT keyed by id for update. The three readers (observeAll,
 * findById, findUnsynced) share the same column-to-field mapping. Latitude and longitude pass
 * through one shared Converters instance as text, and synced is stored as 0 or 1. Every write runs
 * in a writable transaction via performSuspending, while the one-shot reads use read-only
 * connections without a transaction.
 */
package cn.valviren.qiandaotong.core.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import cn.valviren.qiandaotong.core.database.Converters
import cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity

import java.math.BigDecimal

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Implements CheckinActivityDao on the RoomDatabase passed in, which supplies the connections for
 * every query below.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "DEPRECATION")
public class CheckinActivityDao_Impl(
  __db: RoomDatabase,
) : CheckinActivityDao {
  /**
   * Source of connections for performSuspending and createFlow; createFlow also uses it to learn
   * when checkin_activity changes.
   */
  private val __db: RoomDatabase

  /**
   * Binds an entity into the INSERT OR REPLACE statement; used only by upsert.
   */
  private val __insertAdapterOfCheckinActivityEntity: EntityInsertAdapter<CheckinActivityEntity>

  /**
   * Shared by both adapters and all three readers, so BigDecimal columns are written and read with
   * the same text form.
   */
  private val __converters: Converters = Converters()

  /**
   * Binds an entity into the UPDATE OR ABORT statement; used only by update.
   */
  private val __updateAdapterOfCheckinActivityEntity: EntityDeleteOrUpdateAdapter<CheckinActivityEntity>
  /**
   * The adapters are built here because their bind code reads __converters, which is initialised
   * above.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfCheckinActivityEntity = object : EntityInsertAdapter<CheckinActivityEntity>() {
      // The column list order sets the parameter numbers 1 to 14 used in bind, so adding or
      // reordering a column means changing both together. On a conflict, SQLite's REPLACE deletes
      // the old row before inserting, which is what makes upsert work.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `checkin_activity` (`id`,`title`,`address`,`latitude`,`longitude`,`radiusM`,`checkinStart`,`checkinEnd`,`mode`,`strategyJson`,`materialsJson`,`status`,`createdAt`,`synced`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Each nullable field is checked first and bound as SQL NULL when absent, because bindText
      // takes a non-null String.
      protected override fun bind(statement: SQLiteStatement, entity: CheckinActivityEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpAddress)
        }
        // A null result from the converter is stored as SQL NULL, so a missing coordinate reads
        // back through stringToBigDecimal(null).
        val _tmp: String? = __converters.bigDecimalToString(entity.latitude)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        val _tmp_1: String? = __converters.bigDecimalToString(entity.longitude)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        // radiusM, mode and status are Ints widened to Long, since SQLite integers are bound as
        // 64-bit values.
        statement.bindLong(6, entity.radiusM.toLong())
        statement.bindLong(7, entity.checkinStart)
        statement.bindLong(8, entity.checkinEnd)
        statement.bindLong(9, entity.mode.toLong())
        val _tmpStrategyJson: String? = entity.strategyJson
        if (_tmpStrategyJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpStrategyJson)
        }
        val _tmpMaterialsJson: String? = entity.materialsJson
        if (_tmpMaterialsJson == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpMaterialsJson)
        }
        statement.bindLong(12, entity.status.toLong())
        statement.bindLong(13, entity.createdAt)
        // The Boolean is stored as 1 for true and 0 for false; findUnsynced relies on this when it
        // filters with synced = 0.
        val _tmp_2: Int = if (entity.synced) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
      }
    }
    this.__updateAdapterOfCheckinActivityEntity = object : EntityDeleteOrUpdateAdapter<CheckinActivityEntity>() {
      // Parameters 1 to 14 set every column, and parameter 15 selects the row. UPDATE OR ABORT
      // changes nothing and raises no error when no row has that id, but it throws and rolls back
      // the statement on a constraint violation.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `checkin_activity` SET `id` = ?,`title` = ?,`address` = ?,`latitude` = ?,`longitude` = ?,`radiusM` = ?,`checkinStart` = ?,`checkinEnd` = ?,`mode` = ?,`strategyJson` = ?,`materialsJson` = ?,`status` = ?,`createdAt` = ?,`synced` = ? WHERE `id` = ?"

      // The bindings are identical to the insert adapter's, plus the extra WHERE parameter.
      protected override fun bind(statement: SQLiteStatement, entity: CheckinActivityEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.title)
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpAddress)
        }
        val _tmp: String? = __converters.bigDecimalToString(entity.latitude)
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmp)
        }
        val _tmp_1: String? = __converters.bigDecimalToString(entity.longitude)
        if (_tmp_1 == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmp_1)
        }
        statement.bindLong(6, entity.radiusM.toLong())
        statement.bindLong(7, entity.checkinStart)
        statement.bindLong(8, entity.checkinEnd)
        statement.bindLong(9, entity.mode.toLong())
        val _tmpStrategyJson: String? = entity.strategyJson
        if (_tmpStrategyJson == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpStrategyJson)
        }
        val _tmpMaterialsJson: String? = entity.materialsJson
        if (_tmpMaterialsJson == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpMaterialsJson)
        }
        statement.bindLong(12, entity.status.toLong())
        statement.bindLong(13, entity.createdAt)
        val _tmp_2: Int = if (entity.synced) 1 else 0
        statement.bindLong(14, _tmp_2.toLong())
        // The WHERE id comes from the same entity.id as parameter 1, so the id column is rewritten
        // with its own value and a row's id is never moved by update.
        statement.bindLong(15, entity.id)
      }
    }
  }

  /**
   * Runs writable and inside a transaction (isReadOnly = false, inTransaction = true). The insert
   * result is discarded, so callers get no row id back.
   */
  public override suspend fun upsert(activity: CheckinActivityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCheckinActivityEntity.insert(_connection, activity)
  }

  /**
   * handle returns the number of rows changed, but that count is dropped here. An entity whose id
   * is not stored yet is silently ignored rather than inserted.
   */
  public override suspend fun update(activity: CheckinActivityEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfCheckinActivityEntity.handle(_connection, activity)
  }

  /**
   * Returns a cold Flow that runs the query on collection and again whenever Room sees
   * checkin_activity change, emitting a fresh list each time.
   */
  public override fun observeAll(): Flow<List<CheckinActivityEntity>> {
    // Rows come newest first. Rows with equal createdAt have no fixed relative order.
    val _sql: String = "SELECT * FROM checkin_activity ORDER BY createdAt DESC"
    // Passing only checkin_activity as the observed table means writes to other tables never
    // trigger a re-query.
    return createFlow(__db, false, arrayOf("checkin_activity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are resolved once per query, not once per row. A missing column throws
        // before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfRadiusM: Int = getColumnIndexOrThrow(_stmt, "radiusM")
        val _columnIndexOfCheckinStart: Int = getColumnIndexOrThrow(_stmt, "checkinStart")
        val _columnIndexOfCheckinEnd: Int = getColumnIndexOrThrow(_stmt, "checkinEnd")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfStrategyJson: Int = getColumnIndexOrThrow(_stmt, "strategyJson")
        val _columnIndexOfMaterialsJson: Int = getColumnIndexOrThrow(_stmt, "materialsJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        // When no rows match, an empty list is emitted, never null.
        val _result: MutableList<CheckinActivityEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CheckinActivityEntity
          val _tmpId: Long
          // The mapping below is shared with findById and findUnsynced. A change to the entity's
          // fields must be repeated in all three readers and in both bind methods.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpLatitude: BigDecimal?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLatitude)
          }
          // NULL in the column reaches the converter as null; whatever it returns becomes the
          // entity's latitude.
          _tmpLatitude = __converters.stringToBigDecimal(_tmp)
          val _tmpLongitude: BigDecimal?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfLongitude)
          }
          _tmpLongitude = __converters.stringToBigDecimal(_tmp_1)
          val _tmpRadiusM: Int
          // Stored 64-bit values are narrowed with toInt, which keeps only the low 32 bits; for
          // example, 4294967297 would read back as 1.
          _tmpRadiusM = _stmt.getLong(_columnIndexOfRadiusM).toInt()
          val _tmpCheckinStart: Long
          _tmpCheckinStart = _stmt.getLong(_columnIndexOfCheckinStart)
          val _tmpCheckinEnd: Long
          _tmpCheckinEnd = _stmt.getLong(_columnIndexOfCheckinEnd)
          val _tmpMode: Int
          _tmpMode = _stmt.getLong(_columnIndexOfMode).toInt()
          val _tmpStrategyJson: String?
          if (_stmt.isNull(_columnIndexOfStrategyJson)) {
            _tmpStrategyJson = null
          } else {
            _tmpStrategyJson = _stmt.getText(_columnIndexOfStrategyJson)
          }
          val _tmpMaterialsJson: String?
          if (_stmt.isNull(_columnIndexOfMaterialsJson)) {
            _tmpMaterialsJson = null
          } else {
            _tmpMaterialsJson = _stmt.getText(_columnIndexOfMaterialsJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          // Any non-zero value reads as true, so a stored 2 also counts as synced.
          _tmpSynced = _tmp_2 != 0
          // Constructor arguments are positional, so their order must match
          // CheckinActivityEntity's primary constructor exactly.
          _item = CheckinActivityEntity(_tmpId,_tmpTitle,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpRadiusM,_tmpCheckinStart,_tmpCheckinEnd,_tmpMode,_tmpStrategyJson,_tmpMaterialsJson,_tmpStatus,_tmpCreatedAt,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        // Closing in finally releases the prepared statement even when getColumnIndexOrThrow or a
        // converter throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the entity with the given id, or null when no row matches.
   */
  public override suspend fun findById(id: Long): CheckinActivityEntity? {
    val _sql: String = "SELECT * FROM checkin_activity WHERE id = ?"
    // Read-only connection without a transaction (isReadOnly = true, inTransaction = false), since
    // the lookup is a single SELECT.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Binding uses 1-based parameter positions, so the single ? is position 1.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfRadiusM: Int = getColumnIndexOrThrow(_stmt, "radiusM")
        val _columnIndexOfCheckinStart: Int = getColumnIndexOrThrow(_stmt, "checkinStart")
        val _columnIndexOfCheckinEnd: Int = getColumnIndexOrThrow(_stmt, "checkinEnd")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfStrategyJson: Int = getColumnIndexOrThrow(_stmt, "strategyJson")
        val _columnIndexOfMaterialsJson: Int = getColumnIndexOrThrow(_stmt, "materialsJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        // Only the first row is read. If several rows shared an id, the others would be ignored.
        val _result: CheckinActivityEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpLatitude: BigDecimal?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLatitude)
          }
          _tmpLatitude = __converters.stringToBigDecimal(_tmp)
          val _tmpLongitude: BigDecimal?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfLongitude)
          }
          _tmpLongitude = __converters.stringToBigDecimal(_tmp_1)
          val _tmpRadiusM: Int
          _tmpRadiusM = _stmt.getLong(_columnIndexOfRadiusM).toInt()
          val _tmpCheckinStart: Long
          _tmpCheckinStart = _stmt.getLong(_columnIndexOfCheckinStart)
          val _tmpCheckinEnd: Long
          _tmpCheckinEnd = _stmt.getLong(_columnIndexOfCheckinEnd)
          val _tmpMode: Int
          _tmpMode = _stmt.getLong(_columnIndexOfMode).toInt()
          val _tmpStrategyJson: String?
          if (_stmt.isNull(_columnIndexOfStrategyJson)) {
            _tmpStrategyJson = null
          } else {
            _tmpStrategyJson = _stmt.getText(_columnIndexOfStrategyJson)
          }
          val _tmpMaterialsJson: String?
          if (_stmt.isNull(_columnIndexOfMaterialsJson)) {
            _tmpMaterialsJson = null
          } else {
            _tmpMaterialsJson = _stmt.getText(_columnIndexOfMaterialsJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_2 != 0
          _result = CheckinActivityEntity(_tmpId,_tmpTitle,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpRadiusM,_tmpCheckinStart,_tmpCheckinEnd,_tmpMode,_tmpStrategyJson,_tmpMaterialsJson,_tmpStatus,_tmpCreatedAt,_tmpSynced)
        } else {
          // No matching row gives null here instead of an exception.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Collects every row whose synced flag is stored as 0, in no guaranteed order.
   */
  public override suspend fun findUnsynced(): List<CheckinActivityEntity> {
    // Matches only rows written with synced = false through the adapters' 0/1 encoding. A row
    // holding any other non-zero value is excluded, just as the readers treat it as synced.
    val _sql: String = "SELECT * FROM checkin_activity WHERE synced = 0"
    // Runs on a read-only connection, so this snapshot is not held stable against writes that land
    // afterwards.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLatitude: Int = getColumnIndexOrThrow(_stmt, "latitude")
        val _columnIndexOfLongitude: Int = getColumnIndexOrThrow(_stmt, "longitude")
        val _columnIndexOfRadiusM: Int = getColumnIndexOrThrow(_stmt, "radiusM")
        val _columnIndexOfCheckinStart: Int = getColumnIndexOrThrow(_stmt, "checkinStart")
        val _columnIndexOfCheckinEnd: Int = getColumnIndexOrThrow(_stmt, "checkinEnd")
        val _columnIndexOfMode: Int = getColumnIndexOrThrow(_stmt, "mode")
        val _columnIndexOfStrategyJson: Int = getColumnIndexOrThrow(_stmt, "strategyJson")
        val _columnIndexOfMaterialsJson: Int = getColumnIndexOrThrow(_stmt, "materialsJson")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfSynced: Int = getColumnIndexOrThrow(_stmt, "synced")
        val _result: MutableList<CheckinActivityEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: CheckinActivityEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpLatitude: BigDecimal?
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfLatitude)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfLatitude)
          }
          _tmpLatitude = __converters.stringToBigDecimal(_tmp)
          val _tmpLongitude: BigDecimal?
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfLongitude)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfLongitude)
          }
          _tmpLongitude = __converters.stringToBigDecimal(_tmp_1)
          val _tmpRadiusM: Int
          _tmpRadiusM = _stmt.getLong(_columnIndexOfRadiusM).toInt()
          val _tmpCheckinStart: Long
          _tmpCheckinStart = _stmt.getLong(_columnIndexOfCheckinStart)
          val _tmpCheckinEnd: Long
          _tmpCheckinEnd = _stmt.getLong(_columnIndexOfCheckinEnd)
          val _tmpMode: Int
          _tmpMode = _stmt.getLong(_columnIndexOfMode).toInt()
          val _tmpStrategyJson: String?
          if (_stmt.isNull(_columnIndexOfStrategyJson)) {
            _tmpStrategyJson = null
          } else {
            _tmpStrategyJson = _stmt.getText(_columnIndexOfStrategyJson)
          }
          val _tmpMaterialsJson: String?
          if (_stmt.isNull(_columnIndexOfMaterialsJson)) {
            _tmpMaterialsJson = null
          } else {
            _tmpMaterialsJson = _stmt.getText(_columnIndexOfMaterialsJson)
          }
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpSynced: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfSynced).toInt()
          _tmpSynced = _tmp_2 != 0
          _item = CheckinActivityEntity(_tmpId,_tmpTitle,_tmpAddress,_tmpLatitude,_tmpLongitude,_tmpRadiusM,_tmpCheckinStart,_tmpCheckinEnd,_tmpMode,_tmpStrategyJson,_tmpMaterialsJson,_tmpStatus,_tmpCreatedAt,_tmpSynced)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes at most the row with this id. An unknown id changes nothing and raises no error, and
   * no count is returned.
   */
  public override suspend fun deleteById(id: Long): Unit {
    val _sql: String = "DELETE FROM checkin_activity WHERE id = ?"
    // Uses a writable transaction, like the other writes, so the delete commits or rolls back as a
    // unit.
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        // A single step runs a DELETE; its Boolean result is not needed because the statement
        // returns no rows.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes rows created strictly before the cutoff and returns how many were removed. With before
   * = 1000, a row with createdAt 999 is deleted and one with 1000 is kept.
   */
  public override suspend fun deleteOlderThan(before: Long): Int {
    val _sql: String = "DELETE FROM checkin_activity WHERE createdAt < ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, before)
        // The statement must be stepped before the count is read, because the count reflects the
        // last completed change on this connection.
        _stmt.step()
        // Reads SQLite's changes() count for the DELETE just run on this same connection. Zero
        // means nothing was older than the cutoff.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Empties checkin_activity in one statement. It is the same writable transaction path as the
   * other deletes, and active observeAll collectors are re-queried and then emit an empty list.
   */
  public override suspend fun clearAll(): Unit {
    val _sql: String = "DELETE FROM checkin_activity"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The unconditional DELETE has no parameters, so nothing is bound before stepping.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Static hook Room queries for converter instances the database must supply from outside.
   */
  public companion object {
    /**
     * Reports no classes, because this DAO creates its own Converters at construction instead of
     * receiving one.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
