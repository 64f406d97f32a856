/*
 * Supplies AuthApi for injection by taking a Retrofit from retrofitProvider and handing it to
 * AuthNetworkModule's provideAuthApi.
 */
package cn.valviren.qiandaotong.feature.auth.di;

import cn.valviren.qiandaotong.feature.auth.data.AuthApi;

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
public final class AuthNetworkModule_ProvideAuthApiFactory implements Factory<AuthApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthNetworkModule_ProvideAuthApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AuthApi get() {
    // Each get asks retrofitProvider again and calls the module anew; nothing is cached here.
    return provideAuthApi(retrofitProvider.get());
  }

  public static AuthNetworkModule_ProvideAuthApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new AuthNetworkModule_ProvideAuthApiFactory(retrofitProvider);
  }

  public static AuthApi provideAuthApi(Retrofit retrofit) {
    // A null AuthApi from the module is rejected with a NullPointerException rather than injected.
    return Preconditions.checkNotNullFromProvides(AuthNetworkModule.INSTANCE.provideAuthApi(retrofit));
  }
}
