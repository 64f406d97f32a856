/*
 * Builds ReportRepository objects for Dagger: get takes a ReportApi, a CheckinRecordDao and a
 * CheckinActivityDao from the providers stored at construction and hands them to newInstance,
 * which calls the ReportRepository constructor in that order. create is the static way to make the
 * factory, and newInstance builds a repository straight from values already in hand.
 */
package cn.valviren.qiandaotong.feature.report.data;

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;
import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReportRepository_Factory implements Factory<ReportRepository> {
  private final Provider<ReportApi> apiProvider;

  private final Provider<CheckinRecordDao> recordDaoProvider;

  private final Provider<CheckinActivityDao> activityDaoProvider;

  public ReportRepository_Factory(Provider<ReportApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<CheckinActivityDao> activityDaoProvider) {
    this.apiProvider = apiProvider;
    this.recordDaoProvider = recordDaoProvider;
    this.activityDaoProvider = activityDaoProvider;
  }

  @Override
  public ReportRepository get() {
    // Every call fetches fresh values from all three providers and builds a new repository, so any
    // reuse depends on how the binding is scoped.
    return newInstance(apiProvider.get(), recordDaoProvider.get(), activityDaoProvider.get());
  }

  public static ReportRepository_Factory create(Provider<ReportApi> apiProvider,
      Provider<CheckinRecordDao> recordDaoProvider, Provider<CheckinActivityDao> activityDaoProvider) {
    return new ReportRepository_Factory(apiProvider, recordDaoProvider, activityDaoProvider);
  }

  public static ReportRepository newInstance(ReportApi api, CheckinRecordDao recordDao,
      CheckinActivityDao activityDao) {
    return new ReportRepository(api, recordDao, activityDao);
  }
}
