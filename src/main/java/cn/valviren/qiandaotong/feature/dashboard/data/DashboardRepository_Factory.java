/*
 * Creates DashboardRepository objects from three providers: the dashboard API and the check-in
 * record and activity DAOs, which are the same two DAO types the check-in repository uses. The
 * constructor only keeps the providers. get() resolves each provider once, in constructor order,
 * and forwards the results to newInstance, which calls the repository constructor.
 */
package cn.valviren.qiandaotong.feature.dashboard.data;

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<DashboardApi> apiProvider;

  private final Provider<CheckinRecordDao> recordDaoProvider;

  private final Provider<CheckinActivityDao> activityDaoProvider;

  public DashboardRepository_Factory(Provider<DashboardApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    this.apiProvider = apiProvider;
    this.recordDaoProvider = recordDaoProvider;
    this.activityDaoProvider = activityDaoProvider;
  }

  @Override
  public DashboardRepository get() {
    // Every call builds a new repository. Any sharing of instances has to come from the providers
    // themselves.
    return newInstance(apiProvider.get(), recordDaoProvider.get(), activityDaoProvider.get());
  }

  public static DashboardRepository_Factory create(Provider<DashboardApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider,
      Provider<CheckinActivityDao> activityDaoProvider) {
    return new DashboardRepository_Factory(apiProvider, recordDaoProvider, activityDaoProvider);
  }

  /**
   * Allows direct construction when the API and both DAOs are already at hand.
   */
  public static DashboardRepository newInstance(DashboardApi api, CheckinRecordDao recordDao,
      CheckinActivityDao activityDao) {
    return new DashboardRepository(api, recordDao, activityDao);
  }
}
