/*
 * Gives QdtApplication its application-wide component and injects it. The manager holds a supplier
 * that builds DaggerQdtApplication_HiltComponents_SingletonC with this application as the context
 * module. generatedComponent goes through that manager, and onCreate injects before the rest of
 * startup runs.
 */
package cn.valviren.qiandaotong;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Hilt 为 @HiltAndroidApp 生成的基类：持有 SingletonC 组件，并在 onCreate 前注入 QdtApplication。
 */
public abstract class Hilt_QdtApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      // This runs when the component is first requested, not when the field is initialised.
      return DaggerQdtApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_QdtApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injection comes before super.onCreate, so injected fields are ready for anything a subclass
    // does after calling super.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((QdtApplication_GeneratedInjector) generatedComponent()).injectQdtApplication(UnsafeCasts.<QdtApplication>unsafeCast(this));
    }
  }
}
