/*
 * Checks the Room database that DatabaseModule provides: its schema version, a write and read-back
 * on each table, and that deleteOlderThan on records and on audit logs removes only rows strictly
 * older than the cutoff. Each test gets the database from provideDatabase and closes it
 * afterwards.
 */
package cn.valviren.qiandaotong.core.database

import androidx.test.core.app.ApplicationProvider
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity
import cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import java.math.BigDecimal
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QdtDatabaseTest {
    private val db = DatabaseModule.provideDatabase(ApplicationProvider.getApplicationContext())

    @After
    fun close() = db.close()

    @Test
    fun storesAndReadsBackEachTable() = runBlocking {
        // The file is at the version QdtDatabase declares, so a device's version 8 file opens as is.
        assertEquals(8, db.openHelper.writableDatabase.version)
        val activity = CheckinActivityEntity(
            id = 7, title = "周会", address = "三楼", latitude = BigDecimal("36.661500"),
            longitude = BigDecimal("117.020000"), radiusM = 100, checkinStart = 1_000, checkinEnd = 2_000,
            mode = 0, strategyJson = null, status = 1, createdAt = 500,
        )
        db.checkinActivityDao().upsert(activity)
        // Comparing whole entities also compares BigDecimal scale, so the six-decimal coordinates
        // must come back exactly as written.
        assertEquals(activity, db.checkinActivityDao().findById(7))

        val record = CheckinRecordEntity(
            activityId = 7, identityId = "A01", checkinTime = 1_500,
            latitude = BigDecimal("36.661500"), longitude = null, riskFlags = 0x11,
        )
        db.checkinRecordDao().insert(record)
        assertEquals(listOf(record.copy(localId = 1)), db.checkinRecordDao().observeByActivity(7).first())

        // Writing through provideAuditLogDao and reading through db.auditLogDao shows that both
        // reach the same table.
        DatabaseModule.provideAuditLogDao(db).insert(AuditLogEntity(action = "create_activity", detail = "周会", createdAt = 42))
        assertEquals(
            listOf(AuditLogEntity(id = 1, action = "create_activity", detail = "周会", createdAt = 42)),
            db.auditLogDao().observeRecent().first(),
        )
    }

    @Test
    fun deleteOlderThanRemovesOnlyOlderRows() = runBlocking {
        val records = db.checkinRecordDao()
        listOf(999L, 1_000L, 1_001L).forEach {
            records.insert(CheckinRecordEntity(activityId = 1, identityId = "i$it", checkinTime = it, latitude = null, longitude = null))
        }
        // With a cutoff of 1_000, only 999 is strictly older, so one row goes and the row at
        // exactly 1_000 stays.
        assertEquals(1, records.deleteOlderThan(1_000))
        // Rows come back newest first.
        assertEquals(listOf(1_001L, 1_000L), records.observeByActivity(1).first().map { it.checkinTime })

        val logs = db.auditLogDao()
        listOf(10L, 20L).forEach { logs.insert(AuditLogEntity(action = "data_cleanup", createdAt = it)) }
        // The same rule applies to logs: 10 is removed, and 20, at the cutoff, stays.
        assertEquals(1, logs.deleteOlderThan(20))
        assertEquals(listOf(20L), logs.observeRecent().first().map { it.createdAt })
    }
}
