/*
 * Builds CheckinRepository objects for dependency injection from eight providers: the check-in
 * API, the record and activity DAOs, the location and device-id sources, the audit repository, an
 * application coroutine scope and the application Context. The constructor only stores the
 * providers, so nothing is resolved until get() runs. get() then pulls one value from each
 * provider and passes them to newInstance, which calls the CheckinRepository constructor. The
 * static create method wraps a set of providers in a new factory.
 */
package cn.valviren.qiandaotong.feature.checkin.data;

import android.content.Context;

import cn.valviren.qiandaotong.core.database.AuditRepository;
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class CheckinRepository_Factory implements Factory<CheckinRepository> {
  /**
   * Providers are kept instead of resolved values, so each get() receives whatever its provider
   * yields at that moment, whether a new object or a shared one.
   */
  private final Provider<CheckinApi> apiProvider;

  private final Provider<CheckinRecordDao> recordDaoProvider;

  private final Provider<CheckinActivityDao> activityDaoProvider;

  private final Provider<LocationProvider> locationProvider;

  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<AuditRepository> auditProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<Context> appContextProvider;

  public CheckinRepository_Factory(Provider<CheckinApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider,
      Provider<CheckinActivityDao> activityDaoProvider,
      Provider<LocationProvider> locationProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    this.apiProvider = apiProvider;
    this.recordDaoProvider = recordDaoProvider;
    this.activityDaoProvider = activityDaoProvider;
    this.locationProvider = locationProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.auditProvider = auditProvider;
    this.appScopeProvider = appScopeProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public CheckinRepository get() {
    // Each call resolves every provider once and builds one new repository. The argument order
    // must match newInstance and the CheckinRepository constructor whenever a dependency is added
    // or removed.
    return newInstance(apiProvider.get(), recordDaoProvider.get(), activityDaoProvider.get(), locationProvider.get(), deviceIdProvider.get(), auditProvider.get(), appScopeProvider.get(), appContextProvider.get());
  }

  /**
   * Nothing is cached here, so each call returns a separate factory holding the given providers.
   */
  public static CheckinRepository_Factory create(Provider<CheckinApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider,
      Provider<CheckinActivityDao> activityDaoProvider,
      Provider<LocationProvider> locationProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider,
      Provider<Context> appContextProvider) {
    return new CheckinRepository_Factory(apiProvider, recordDaoProvider, activityDaoProvider, locationProvider, deviceIdProvider, auditProvider, appScopeProvider, appContextProvider);
  }

  /**
   * Lets code that already holds the eight dependencies build a repository directly, without going
   * through providers.
   */
  public static CheckinRepository newInstance(CheckinApi api, CheckinRecordDao recordDao,
      CheckinActivityDao activityDao, LocationProvider locationProvider,
      DeviceIdProvider deviceIdProvider, AuditRepository audit, CoroutineScope appScope,
      Context appContext) {
    return new CheckinRepository(api, recordDao, activityDao, locationProvider, deviceIdProvider, audit, appScope, appContext);
  }
}
