/*
 * Builds SettingsViewModel objects for Dagger: get fetches an AuditRepository, a CheckinRecordDao
 * and a LocalDataWiper from the providers saved by the constructor and passes them to newInstance,
 * which calls the SettingsViewModel constructor. create wraps three providers in a new factory,
 * and newInstance can also build the view model from values the caller already holds.
 */
package cn.valviren.qiandaotong.feature.settings;

import cn.valviren.qiandaotong.core.database.AuditRepository;
import cn.valviren.qiandaotong.core.database.LocalDataWiper;
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AuditRepository> auditProvider;

  private final Provider<CheckinRecordDao> recordDaoProvider;

  private final Provider<LocalDataWiper> wiperProvider;

  public SettingsViewModel_Factory(Provider<AuditRepository> auditProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<LocalDataWiper> wiperProvider) {
    this.auditProvider = auditProvider;
    this.recordDaoProvider = recordDaoProvider;
    this.wiperProvider = wiperProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The argument order must match the constructor, audit first, then the record DAO, then the
    // wiper, and each get makes a new view model.
    return newInstance(auditProvider.get(), recordDaoProvider.get(), wiperProvider.get());
  }

  public static SettingsViewModel_Factory create(Provider<AuditRepository> auditProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<LocalDataWiper> wiperProvider) {
    return new SettingsViewModel_Factory(auditProvider, recordDaoProvider, wiperProvider);
  }

  public static SettingsViewModel newInstance(AuditRepository audit, CheckinRecordDao recordDao,
      LocalDataWiper wiper) {
    return new SettingsViewModel(audit, recordDao, wiper);
  }
}
