/*
 * Produces DeviceIdProvider objects by reading a Context from its provider on each get() call and
 * passing that Context to the DeviceIdProvider constructor. newInstance builds one directly from a
 * Context.
 */
package cn.valviren.qiandaotong.feature.checkin.data;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DeviceIdProvider_Factory implements Factory<DeviceIdProvider> {
  private final Provider<Context> contextProvider;

  public DeviceIdProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceIdProvider get() {
    return newInstance(contextProvider.get());
  }

  public static DeviceIdProvider_Factory create(Provider<Context> contextProvider) {
    return new DeviceIdProvider_Factory(contextProvider);
  }

  public static DeviceIdProvider newInstance(Context context) {
    return new DeviceIdProvider(context);
  }
}
