/*
 * Builds a BeaconScanner from an Android Context taken from the injected provider; get asks the
 * provider on each call and passes the result through newInstance to the constructor.
 */
package cn.valviren.qiandaotong.core.ble;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class BeaconScanner_Factory implements Factory<BeaconScanner> {
  private final Provider<Context> contextProvider;

  public BeaconScanner_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BeaconScanner get() {
    return newInstance(contextProvider.get());
  }

  // Unlike the factories that take no inputs, each create returns a new factory bound to the given
  // provider.
  public static BeaconScanner_Factory create(Provider<Context> contextProvider) {
    return new BeaconScanner_Factory(contextProvider);
  }

  public static BeaconScanner newInstance(Context context) {
    return new BeaconScanner(context);
  }
}
