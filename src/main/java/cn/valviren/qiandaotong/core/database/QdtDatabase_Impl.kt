/*
 * Implements the Room database over three tables: checkin_activity, checkin_record and audit_log.
 * The open delegate creates those tables and their indexes and writes the identity row. On open,
 * it compares the schema it expects for each table against what the live connection reports. The
 * invalidation tracker and clearAllTables work from the same three table names, so adding a table
 * means updating the DDL, the validation block, both name lists and the DAO wiring together. Each
 * DAO implementation is built lazily once per database instance and receives this database as its
 * owner.
 */
package cn.valviren.qiandaotong.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao
import cn.valviren.qiandaotong.core.database.dao.AuditLogDao_Impl
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao_Impl
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao_Impl

import java.util.LinkedHashMap

import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class QdtDatabase_Impl : QdtDatabase() {
  /**
   * Kotlin's default lazy is synchronized, so concurrent first calls to checkinActivityDao still
   * share a single CheckinActivityDao_Impl; the other two DAO fields follow the same rule.
   */
  private val _checkinActivityDao: Lazy<CheckinActivityDao> = lazy {
    CheckinActivityDao_Impl(this)
  }

  private val _checkinRecordDao: Lazy<CheckinRecordDao> = lazy {
    CheckinRecordDao_Impl(this)
  }

  private val _auditLogDao: Lazy<AuditLogDao> = lazy {
    AuditLogDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 8, as QdtDatabase declares, plus two identity hashes. Any change to a table,
    // column or index here must come with a new version and matching hashes, both here and in the
    // row written by createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(8,
        "412fd4db740e9472c554ff0e29276e46", "857752639232a5ddcefc54094958c361") {
      // Every CREATE uses IF NOT EXISTS, so rerunning this on a database that already has the
      // tables does not fail. The identity row is written last with INSERT OR REPLACE, so it
      // overwrites rather than duplicates. Column types and nullability here must stay identical
      // to the TableInfo built in onValidateSchema. For example, latitude and longitude are TEXT,
      // not REAL, in both places.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `checkin_activity` (`id` INTEGER NOT NULL, `title` TEXT NOT NULL, `address` TEXT, `latitude` TEXT, `longitude` TEXT, `radiusM` INTEGER NOT NULL, `checkinStart` INTEGER NOT NULL, `checkinEnd` INTEGER NOT NULL, `mode` INTEGER NOT NULL, `strategyJson` TEXT, `materialsJson` TEXT, `status` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `synced` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // localId is AUTOINCREMENT, so SQLite never reuses an id from a deleted row. activityId is
        // indexed but has no foreign key, so deleting an activity leaves its records in place.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `checkin_record` (`localId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activityId` INTEGER NOT NULL, `identityId` TEXT NOT NULL, `checkinTime` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT, `riskFlags` INTEGER NOT NULL, `photoUrl` TEXT, `offline` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_checkin_record_activityId` ON `checkin_record` (`activityId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_checkin_record_identityId` ON `checkin_record` (`identityId`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `audit_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `action` TEXT NOT NULL, `detail` TEXT, `operatorId` TEXT, `createdAt` INTEGER NOT NULL, `synced` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_audit_log_createdAt` ON `audit_log` (`createdAt`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '412fd4db740e9472c554ff0e29276e46')")
      }

      // Only the three entity tables are dropped; room_master_table is left alone. No table
      // declares a foreign key, so the drop order does not matter.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `checkin_activity`")
        connection.execSQL("DROP TABLE IF EXISTS `checkin_record`")
        connection.execSQL("DROP TABLE IF EXISTS `audit_log`")
      }

      // Intentionally empty: a freshly created database gets no seed rows beyond the identity row.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Hands each newly opened connection to the tracker from createInvalidationTracker, so
      // writes through the DAOs can notify observers of the three tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration step so that full-text sync triggers do not interfere with table
      // changes made during the migration.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the tables one at a time and returns at the first mismatch, so the failure message
      // only ever describes one table. For example, if an installed checkin_activity had latitude
      // as REAL, that block fails and checkin_record is never examined. Success is reported only
      // after all three tables match.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsCheckinActivity: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        // The arguments are name, SQL type, not-null flag and primary-key position. id is position
        // 1 and every other column is 0, which matches PRIMARY KEY(`id`) in the DDL. The not-null
        // flag must mirror NOT NULL in the DDL: title is true and address is false.
        _columnsCheckinActivity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCheckinActivity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsCheckinActivity.put("address", TableInfo.Column("address", "TEXT", false, 0, null, 1))
        _columnsCheckinActivity.put("latitude", TableInfo.Column("latitude", "TEXT", false, 0, null, 1))
        _columnsCheckinActivity.put("longitude", TableInfo.Column("longitude", "TEXT", false, 0, null, 1))
        _columnsCheckinActivity.put("radiusM", TableInfo.Column("radiusM", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("checkinStart", TableInfo.Column("checkinStart", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("checkinEnd", TableInfo.Column("checkinEnd", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("mode", TableInfo.Column("mode", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("strategyJson", TableInfo.Column("strategyJson", "TEXT", false, 0, null, 1))
        _columnsCheckinActivity.put("materialsJson", TableInfo.Column("materialsJson", "TEXT", false, 0, null, 1))
        _columnsCheckinActivity.put("status", TableInfo.Column("status", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsCheckinActivity.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null, 1))
        val _foreignKeysCheckinActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCheckinActivity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCheckinActivity: TableInfo = TableInfo("checkin_activity", _columnsCheckinActivity,
            _foreignKeysCheckinActivity, _indicesCheckinActivity)
        // Reads the table's actual columns, foreign keys and indices from the open connection, so
        // the equality check below compares declared against real structure.
        val _existingCheckinActivity: TableInfo = read(connection, "checkin_activity")
        if (!_infoCheckinActivity.equals(_existingCheckinActivity)) {
          // The message names the entity class and prints both the expected and the found
          // TableInfo, which is the quickest way to see which column or index drifted.
          return RoomOpenDelegate.ValidationResult(false, """
              |checkin_activity(cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity).
              | Expected:
              |""".trimMargin() + _infoCheckinActivity + """
              |
              | Found:
              |""".trimMargin() + _existingCheckinActivity)
        }
        // localId carries primary-key position 1, matching its inline PRIMARY KEY in the DDL.
        // Nullability follows the DDL: identityId is required and photoUrl may be null.
        val _columnsCheckinRecord: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsCheckinRecord.put("localId", TableInfo.Column("localId", "INTEGER", true, 1, null, 1))
        _columnsCheckinRecord.put("activityId", TableInfo.Column("activityId", "INTEGER", true, 0, null, 1))
        _columnsCheckinRecord.put("identityId", TableInfo.Column("identityId", "TEXT", true, 0, null, 1))
        _columnsCheckinRecord.put("checkinTime", TableInfo.Column("checkinTime", "INTEGER", true, 0, null, 1))
        _columnsCheckinRecord.put("latitude", TableInfo.Column("latitude", "TEXT", false, 0, null, 1))
        _columnsCheckinRecord.put("longitude", TableInfo.Column("longitude", "TEXT", false, 0, null, 1))
        _columnsCheckinRecord.put("riskFlags", TableInfo.Column("riskFlags", "INTEGER", true, 0, null, 1))
        _columnsCheckinRecord.put("photoUrl", TableInfo.Column("photoUrl", "TEXT", false, 0, null, 1))
        _columnsCheckinRecord.put("offline", TableInfo.Column("offline", "INTEGER", true, 0, null, 1))
        _columnsCheckinRecord.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null, 1))
        val _foreignKeysCheckinRecord: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCheckinRecord: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index names, uniqueness (false) and columns must match the CREATE INDEX statements
        // exactly. Renaming an index in only one place makes validation fail on every open.
        _indicesCheckinRecord.add(TableInfo.Index("index_checkin_record_activityId", false,
            listOf("activityId"), listOf("ASC")))
        _indicesCheckinRecord.add(TableInfo.Index("index_checkin_record_identityId", false,
            listOf("identityId"), listOf("ASC")))
        val _infoCheckinRecord: TableInfo = TableInfo("checkin_record", _columnsCheckinRecord,
            _foreignKeysCheckinRecord, _indicesCheckinRecord)
        val _existingCheckinRecord: TableInfo = read(connection, "checkin_record")
        if (!_infoCheckinRecord.equals(_existingCheckinRecord)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |checkin_record(cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity).
              | Expected:
              |""".trimMargin() + _infoCheckinRecord + """
              |
              | Found:
              |""".trimMargin() + _existingCheckinRecord)
        }
        val _columnsAuditLog: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsAuditLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsAuditLog.put("action", TableInfo.Column("action", "TEXT", true, 0, null, 1))
        _columnsAuditLog.put("detail", TableInfo.Column("detail", "TEXT", false, 0, null, 1))
        _columnsAuditLog.put("operatorId", TableInfo.Column("operatorId", "TEXT", false, 0, null, 1))
        _columnsAuditLog.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsAuditLog.put("synced", TableInfo.Column("synced", "INTEGER", true, 0, null, 1))
        val _foreignKeysAuditLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAuditLog: MutableSet<TableInfo.Index> = mutableSetOf()
        // audit_log has one non-unique ascending index on createdAt. It must stay aligned with its
        // CREATE INDEX statement just like the checkin_record indexes.
        _indicesAuditLog.add(TableInfo.Index("index_audit_log_createdAt", false,
            listOf("createdAt"), listOf("ASC")))
        val _infoAuditLog: TableInfo = TableInfo("audit_log", _columnsAuditLog, _foreignKeysAuditLog,
            _indicesAuditLog)
        val _existingAuditLog: TableInfo = read(connection, "audit_log")
        if (!_infoAuditLog.equals(_existingAuditLog)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |audit_log(cn.valviren.qiandaotong.core.database.entity.AuditLogEntity).
              | Expected:
              |""".trimMargin() + _infoAuditLog + """
              |
              | Found:
              |""".trimMargin() + _existingAuditLog)
        }
        // Reached only when all three tables matched their expected structure.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow-table and view maps are empty because the schema has no full-text tables and no
   * views. Only the three listed table names can trigger invalidation.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "checkin_activity",
        "checkin_record", "audit_log")
  }

  /**
   * Empties all three tables in one call. The false flag lines up with the schema declaring no
   * foreign keys, and the table list must match the tracker's list.
   */
  public override fun clearAllTables() {
    super.performClear(false, "checkin_activity", "checkin_record", "audit_log")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing. This lets
   * the database match converter instances supplied at build time against what the DAOs use.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(CheckinActivityDao::class,
        CheckinActivityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CheckinRecordDao::class, CheckinRecordDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AuditLogDao::class, AuditLogDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, so no auto-migration spec instance has to be supplied when the database is built.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Contributes no automatic migrations, and the spec map passed in is not read. Any upgrade to
   * schema version 8 has to come from migrations registered through other means.
   */
  public override fun createAutoMigrations(
    autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
  ): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the lazily built instance, so every call on one database object yields the same DAO.
   * The two accessors below behave the same way.
   */
  public override fun checkinActivityDao(): CheckinActivityDao = _checkinActivityDao.value

  public override fun checkinRecordDao(): CheckinRecordDao = _checkinRecordDao.value

  public override fun auditLogDao(): AuditLogDao = _auditLogDao.value
}
