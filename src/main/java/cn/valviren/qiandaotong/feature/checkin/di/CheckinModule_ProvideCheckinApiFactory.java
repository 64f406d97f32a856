/*
 * Supplies the CheckinApi binding by taking a Retrofit instance from its provider and delegating
 * to provideCheckinApi on the CheckinModule singleton. Each get() call resolves Retrofit again and
 * asks the module again.
 */
package cn.valviren.qiandaotong.feature.checkin.di;

import cn.valviren.qiandaotong.feature.checkin.data.CheckinApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class CheckinModule_ProvideCheckinApiFactory implements Factory<CheckinApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CheckinModule_ProvideCheckinApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CheckinApi get() {
    return provideCheckinApi(retrofitProvider.get());
  }

  public static CheckinModule_ProvideCheckinApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CheckinModule_ProvideCheckinApiFactory(retrofitProvider);
  }

  public static CheckinApi provideCheckinApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws if the module method returns null, so consumers of
    // CheckinApi never receive a null value.
    return Preconditions.checkNotNullFromProvides(CheckinModule.INSTANCE.provideCheckinApi(retrofit));
  }
}
