/*
 * Supplies a PhotoApi by handing the Retrofit instance from its provider to
 * CameraModule.INSTANCE.providePhotoApi. get resolves the Retrofit on every call, and the static
 * providePhotoApi lets callers that already hold a Retrofit skip the factory object.
 */
package cn.valviren.qiandaotong.core.camera.di;

import cn.valviren.qiandaotong.core.camera.data.PhotoApi;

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
public final class CameraModule_ProvidePhotoApiFactory implements Factory<PhotoApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CameraModule_ProvidePhotoApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PhotoApi get() {
    return providePhotoApi(retrofitProvider.get());
  }

  public static CameraModule_ProvidePhotoApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new CameraModule_ProvidePhotoApiFactory(retrofitProvider);
  }

  public static PhotoApi providePhotoApi(Retrofit retrofit) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a PhotoApi returned from here is never null.
    return Preconditions.checkNotNullFromProvides(CameraModule.INSTANCE.providePhotoApi(retrofit));
  }
}
