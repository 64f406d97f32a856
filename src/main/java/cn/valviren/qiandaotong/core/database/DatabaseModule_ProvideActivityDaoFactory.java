/*
 * Obtains the CheckinActivityDao from a QdtDatabase. get resolves the database from dbProvider,
 * then provideActivityDao asks DatabaseModule.INSTANCE for the DAO and checks the result.
 */
package cn.valviren.qiandaotong.core.database;

import cn.valviren.qiandaotong.core.database.dao.CheckinActivityDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideActivityDaoFactory implements Factory<CheckinActivityDao> {
  private final Provider<QdtDatabase> dbProvider;

  public DatabaseModule_ProvideActivityDaoFactory(Provider<QdtDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CheckinActivityDao get() {
    return provideActivityDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideActivityDaoFactory create(Provider<QdtDatabase> dbProvider) {
    return new DatabaseModule_ProvideActivityDaoFactory(dbProvider);
  }

  public static CheckinActivityDao provideActivityDao(QdtDatabase db) {
    // A null return from the module becomes a NullPointerException here instead of being passed on
    // to whatever code uses the DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideActivityDao(db));
  }
}
