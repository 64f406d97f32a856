/*
 * Supplies the CoroutineScope built by DatabaseModule.INSTANCE.provideAppScope. No inputs are
 * needed, so one shared factory from the holder serves every create call.
 */
package cn.valviren.qiandaotong.core.database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideAppScopeFactory implements Factory<CoroutineScope> {
  @Override
  public CoroutineScope get() {
    return provideAppScope();
  }

  public static DatabaseModule_ProvideAppScopeFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoroutineScope provideAppScope() {
    // The factory keeps no copy of the scope; each call reaches the module method again, and a
    // null result throws.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAppScope());
  }

  private static final class InstanceHolder {
    static final DatabaseModule_ProvideAppScopeFactory INSTANCE = new DatabaseModule_ProvideAppScopeFactory();
  }
}
