/*
 * Declares the Room database: three entity tables, one DAO per table and the BigDecimal converter.
 */
package cn.valviren.qiandaotong.core.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao
import cn.valviren.qiandaotong.core.database.entity.AuditLogEntity
import cn.valviren.qiandaotong.core.database.entity.CheckinActivityEntity
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity

@Database(
    entities = [
        CheckinActivityEntity::class,
        CheckinRecordEntity::class,
        AuditLogEntity::class,
    ],
    version = 8,
    exportSchema = false,
)
/**
 * Registers the converters for BigDecimal fields in all three entities.
 */
@TypeConverters(Converters::class)
abstract class QdtDatabase : RoomDatabase() {
    abstract fun checkinActivityDao(): CheckinActivityDao
    abstract fun checkinRecordDao(): CheckinRecordDao
    abstract fun auditLogDao(): AuditLogDao

    companion object {
        /**
         * File name that DatabaseModule passes to Room.databaseBuilder.
         */
        const val NAME = "qdt.db"
    }
}
