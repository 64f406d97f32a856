/*
 * Supplies ReportApi to Dagger by passing the Retrofit from its single provider to
 * ReportModule.INSTANCE.provideReportApi.
 */
package cn.valviren.qiandaotong.feature.report.di;

import cn.valviren.qiandaotong.feature.report.data.ReportApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class ReportModule_ProvideReportApiFactory implements Factory<ReportApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ReportModule_ProvideReportApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ReportApi get() {
    // Nothing is cached here; every get fetches a Retrofit and runs the module method again.
    return provideReportApi(retrofitProvider.get());
  }

  public static ReportModule_ProvideReportApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new ReportModule_ProvideReportApiFactory(retrofitProvider);
  }

  public static ReportApi provideReportApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive a null ReportApi.
    return Preconditions.checkNotNullFromProvides(ReportModule.INSTANCE.provideReportApi(retrofit));
  }
}
