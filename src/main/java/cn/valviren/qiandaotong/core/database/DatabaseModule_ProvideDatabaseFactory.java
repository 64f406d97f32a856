/*
 * Supplies QdtDatabase for injection by taking a Context from contextProvider and passing it to
 * DatabaseModule's provideDatabase.
 */
package cn.valviren.qiandaotong.core.database;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<QdtDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public QdtDatabase get() {
    // Every call reaches provideDatabase again, so any single-instance behaviour must come from
    // the component holding this factory.
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static QdtDatabase provideDatabase(Context context) {
    // A null database from the module fails here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
