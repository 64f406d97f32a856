/*
 * Supplies MemberApi to Dagger by passing the Retrofit from its single provider to
 * MemberModule.INSTANCE.provideMemberApi.
 */
package cn.valviren.qiandaotong.feature.member.di;

import cn.valviren.qiandaotong.feature.member.data.MemberApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class MemberModule_ProvideMemberApiFactory implements Factory<MemberApi> {
  private final Provider<Retrofit> retrofitProvider;

  public MemberModule_ProvideMemberApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public MemberApi get() {
    // Nothing is cached here; every get fetches a Retrofit and runs the module method again.
    return provideMemberApi(retrofitProvider.get());
  }

  public static MemberModule_ProvideMemberApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new MemberModule_ProvideMemberApiFactory(retrofitProvider);
  }

  public static MemberApi provideMemberApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive a null MemberApi.
    return Preconditions.checkNotNullFromProvides(MemberModule.INSTANCE.provideMemberApi(retrofit));
  }
}
