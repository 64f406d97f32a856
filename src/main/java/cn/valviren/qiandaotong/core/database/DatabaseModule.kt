/*
 * Hilt bindings for the Room database, its three DAOs and an app-wide coroutine scope. The
 * database is a singleton, and each DAO is taken from it. Classes such as AuditRepository launch
 * their background writes in the scope.
 */
package cn.valviren.qiandaotong.core.database

import android.content.Context

import androidx.room.Room

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): QdtDatabase =
        Room.databaseBuilder(context, QdtDatabase::class.java, QdtDatabase.NAME)
            // 版本升级采用破坏性重建，并删除所有表。
            .fallbackToDestructiveMigration(dropAllTables = true)
            .build()

    @Provides
    fun provideActivityDao(db: QdtDatabase): CheckinActivityDao = db.checkinActivityDao()

    @Provides
    fun provideRecordDao(db: QdtDatabase): CheckinRecordDao = db.checkinRecordDao()

    @Provides
    fun provideAuditLogDao(db: QdtDatabase): AuditLogDao = db.auditLogDao()

    /** 进程级协程作用域：SupervisorJob + IO 调度器。 */
    @Provides
    @Singleton
    fun provideAppScope(): CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
