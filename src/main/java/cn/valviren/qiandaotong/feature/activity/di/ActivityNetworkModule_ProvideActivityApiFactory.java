/*
 * Supplies the ActivityApi binding. get() takes a Retrofit from its provider and passes it to
 * provideActivityApi on ActivityNetworkModule's single INSTANCE. The result is null-checked, so a
 * null from the module fails at this point instead of being injected.
 */
package cn.valviren.qiandaotong.feature.activity.di;

import cn.valviren.qiandaotong.feature.activity.data.ActivityApi;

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
public final class ActivityNetworkModule_ProvideActivityApiFactory implements Factory<ActivityApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ActivityNetworkModule_ProvideActivityApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ActivityApi get() {
    return provideActivityApi(retrofitProvider.get());
  }

  public static ActivityNetworkModule_ProvideActivityApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ActivityNetworkModule_ProvideActivityApiFactory(retrofitProvider);
  }

  public static ActivityApi provideActivityApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws when the module returns null, because this binding is not
    // declared nullable.
    return Preconditions.checkNotNullFromProvides(ActivityNetworkModule.INSTANCE.provideActivityApi(retrofit));
  }
}
