/*
 * Supplies ChirpDetector objects with no dependencies; get calls newInstance, which runs the
 * no-argument constructor, so each call returns a new detector.
 */
package cn.valviren.qiandaotong.core.audio;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChirpDetector_Factory implements Factory<ChirpDetector> {
  @Override
  public ChirpDetector get() {
    return newInstance();
  }

  public static ChirpDetector_Factory create() {
    // All callers share one factory, which the holder class creates on first use.
    return InstanceHolder.INSTANCE;
  }

  public static ChirpDetector newInstance() {
    return new ChirpDetector();
  }

  private static final class InstanceHolder {
    static final ChirpDetector_Factory INSTANCE = new ChirpDetector_Factory();
  }
}
