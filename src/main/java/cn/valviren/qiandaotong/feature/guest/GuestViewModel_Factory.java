/*
 * Builds GuestViewModel, which takes no dependencies, so one shared factory instance serves every
 * caller of create.
 */
package cn.valviren.qiandaotong.feature.guest;

import dagger.internal.Factory;

public final class GuestViewModel_Factory implements Factory<GuestViewModel> {
  @Override
  public GuestViewModel get() {
    return newInstance();
  }

  public static GuestViewModel_Factory create() {
    // The holder class defers building that instance until create() first runs, and class
    // initialization builds it only once.
    return InstanceHolder.INSTANCE;
  }

  public static GuestViewModel newInstance() {
    return new GuestViewModel();
  }

  private static final class InstanceHolder {
    static final GuestViewModel_Factory INSTANCE = new GuestViewModel_Factory();
  }
}
