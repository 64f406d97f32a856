/*
 * Works like the activity DAO factory but for CheckinRecordDao: get resolves a QdtDatabase from
 * dbProvider and hands it to provideRecordDao, which delegates to DatabaseModule.INSTANCE.
 */
package cn.valviren.qiandaotong.core.database;

import cn.valviren.qiandaotong.core.database.dao.CheckinRecordDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideRecordDaoFactory implements Factory<CheckinRecordDao> {
  private final Provider<QdtDatabase> dbProvider;

  public DatabaseModule_ProvideRecordDaoFactory(Provider<QdtDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public CheckinRecordDao get() {
    return provideRecordDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideRecordDaoFactory create(Provider<QdtDatabase> dbProvider) {
    return new DatabaseModule_ProvideRecordDaoFactory(dbProvider);
  }

  public static CheckinRecordDao provideRecordDao(QdtDatabase db) {
    // checkNotNullFromProvides enforces non-null here by throwing if the module returns null, so
    // consumers never receive a null DAO.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideRecordDao(db));
  }
}
