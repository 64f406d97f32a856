/*
 * Hands out ChirpTransmitter objects without any inputs; get forwards to newInstance, and that
 * builds a new transmitter on every call.
 */
package cn.valviren.qiandaotong.core.audio;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ChirpTransmitter_Factory implements Factory<ChirpTransmitter> {
  @Override
  public ChirpTransmitter get() {
    return newInstance();
  }

  public static ChirpTransmitter_Factory create() {
    // One shared factory instance serves every create call and is created lazily by the nested
    // holder.
    return InstanceHolder.INSTANCE;
  }

  public static ChirpTransmitter newInstance() {
    return new ChirpTransmitter();
  }

  private static final class InstanceHolder {
    static final ChirpTransmitter_Factory INSTANCE = new ChirpTransmitter_Factory();
  }
}
