/*
 * Assembles a LocalDataWiper from the three check-in DAOs for activities, records and the audit
 * log. get resolves each provider in that order and passes the results by position to newInstance,
 * which forwards them to the constructor. The factory holds only the providers, so each get call
 * builds a new wiper.
 */
package cn.valviren.qiandaotong.core.database;

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao;
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class LocalDataWiper_Factory implements Factory<LocalDataWiper> {
  private final Provider<CheckinActivityDao> activityDaoProvider;

  private final Provider<CheckinRecordDao> recordDaoProvider;

  private final Provider<AuditLogDao> auditDaoProvider;

  public LocalDataWiper_Factory(Provider<CheckinActivityDao> activityDaoProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<AuditLogDao> auditDaoProvider) {
    this.activityDaoProvider = activityDaoProvider;
    this.recordDaoProvider = recordDaoProvider;
    this.auditDaoProvider = auditDaoProvider;
  }

  @Override
  public LocalDataWiper get() {
    // The argument order must match the constructor's parameter order. The three DAOs are distinct
    // types, so swapping two of them fails to compile rather than wiring the wrong object.
    return newInstance(activityDaoProvider.get(), recordDaoProvider.get(), auditDaoProvider.get());
  }

  public static LocalDataWiper_Factory create(Provider<CheckinActivityDao> activityDaoProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<AuditLogDao> auditDaoProvider) {
    return new LocalDataWiper_Factory(activityDaoProvider, recordDaoProvider, auditDaoProvider);
  }

  public static LocalDataWiper newInstance(CheckinActivityDao activityDao,
      CheckinRecordDao recordDao, AuditLogDao auditDao) {
    return new LocalDataWiper(activityDao, recordDao, auditDao);
  }
}
