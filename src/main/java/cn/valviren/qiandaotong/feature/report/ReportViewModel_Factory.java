/*
 * Builds ReportViewModel objects for Dagger: get pulls a ReportRepository, an AuditRepository and
 * a CoroutineScope from the providers set in the constructor and passes them to newInstance, which
 * runs the ReportViewModel constructor. The static create wraps three providers in a new factory,
 * and newInstance lets callers build the view model straight from values they already hold.
 */
package cn.valviren.qiandaotong.feature.report;

import cn.valviren.qiandaotong.core.database.AuditRepository;
import cn.valviren.qiandaotong.feature.report.data.ReportRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class ReportViewModel_Factory implements Factory<ReportViewModel> {
  private final Provider<ReportRepository> repositoryProvider;

  private final Provider<AuditRepository> auditProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public ReportViewModel_Factory(Provider<ReportRepository> repositoryProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider) {
    this.repositoryProvider = repositoryProvider;
    this.auditProvider = auditProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public ReportViewModel get() {
    // The provider calls run left to right to match the constructor's parameter order, and each
    // get yields a new view model.
    return newInstance(repositoryProvider.get(), auditProvider.get(), appScopeProvider.get());
  }

  public static ReportViewModel_Factory create(Provider<ReportRepository> repositoryProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider) {
    return new ReportViewModel_Factory(repositoryProvider, auditProvider, appScopeProvider);
  }

  public static ReportViewModel newInstance(ReportRepository repository, AuditRepository audit,
      CoroutineScope appScope) {
    return new ReportViewModel(repository, audit, appScope);
  }
}
