/*
 * Builds ActivityRepositoryImpl instances for Dagger from five providers: API, activity DAO, audit
 * repository, coroutine scope and reminder scheduler. The constructor only stores the providers.
 * Each get() reads all five and passes the values to newInstance(), which calls the repository
 * constructor directly. create() wraps the constructor, and newInstance() lets a caller that
 * already holds every dependency skip the providers.
 */
package cn.valviren.qiandaotong.feature.activity.data;

import cn.valviren.qiandaotong.core.database.AuditRepository;
import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.feature.settings.reminder.ReminderScheduler;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ActivityRepositoryImpl_Factory implements Factory<ActivityRepositoryImpl> {
  private final Provider<ActivityApi> apiProvider;

  private final Provider<CheckinActivityDao> daoProvider;

  private final Provider<AuditRepository> auditProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  private final Provider<ReminderScheduler> reminderSchedulerProvider;

  // Providers are stored, not called, so no dependency is created until get() runs.
  public ActivityRepositoryImpl_Factory(Provider<ActivityApi> apiProvider,
      Provider<CheckinActivityDao> daoProvider, Provider<AuditRepository> auditProvider,
      Provider<CoroutineScope> appScopeProvider,
      Provider<ReminderScheduler> reminderSchedulerProvider) {
    this.apiProvider = apiProvider;
    this.daoProvider = daoProvider;
    this.auditProvider = auditProvider;
    this.appScopeProvider = appScopeProvider;
    this.reminderSchedulerProvider = reminderSchedulerProvider;
  }

  @Override
  public ActivityRepositoryImpl get() {
    // Every provider is read on each call, in declaration order, and nothing is cached here. Two
    // repositories share a dependency only if its provider returns the same object.
    return newInstance(apiProvider.get(), daoProvider.get(), auditProvider.get(), appScopeProvider.get(), reminderSchedulerProvider.get());
  }

  public static ActivityRepositoryImpl_Factory create(Provider<ActivityApi> apiProvider,
      Provider<CheckinActivityDao> daoProvider, Provider<AuditRepository> auditProvider,
      Provider<CoroutineScope> appScopeProvider,
      Provider<ReminderScheduler> reminderSchedulerProvider) {
    return new ActivityRepositoryImpl_Factory(apiProvider, daoProvider, auditProvider, appScopeProvider, reminderSchedulerProvider);
  }

  // Arguments are passed by position, but all five parameter types differ, so a wrong order here
  // fails to compile instead of wiring the wrong dependency.
  public static ActivityRepositoryImpl newInstance(ActivityApi api, CheckinActivityDao dao,
      AuditRepository audit, CoroutineScope appScope, ReminderScheduler reminderScheduler) {
    return new ActivityRepositoryImpl(api, dao, audit, appScope, reminderScheduler);
  }
}
