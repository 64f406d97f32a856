package cn.valviren.qiandaotong.feature.dashboard.di;

import cn.valviren.qiandaotong.feature.dashboard.data.DashboardApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DashboardModule_ProvideDashboardApiFactory implements Factory<DashboardApi> {
  private final Provider<Retrofit> retrofitProvider;

  public DashboardModule_ProvideDashboardApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DashboardApi get() {
    return provideDashboardApi(retrofitProvider.get());
  }

  public static DashboardModule_ProvideDashboardApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new DashboardModule_ProvideDashboardApiFactory(retrofitProvider);
  }

  public static DashboardApi provideDashboardApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(DashboardModule.INSTANCE.provideDashboardApi(retrofit));
  }
}
