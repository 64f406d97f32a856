/*
 * Supplies AuditLogDao for injection by taking a QdtDatabase from dbProvider and passing it to
 * DatabaseModule's provideAuditLogDao.
 */
package cn.valviren.qiandaotong.core.database;

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DatabaseModule_ProvideAuditLogDaoFactory implements Factory<AuditLogDao> {
  private final Provider<QdtDatabase> dbProvider;

  public DatabaseModule_ProvideAuditLogDaoFactory(Provider<QdtDatabase> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public AuditLogDao get() {
    // Nothing is cached here: each get asks dbProvider again and calls the module anew.
    return provideAuditLogDao(dbProvider.get());
  }

  public static DatabaseModule_ProvideAuditLogDaoFactory create(Provider<QdtDatabase> dbProvider) {
    return new DatabaseModule_ProvideAuditLogDaoFactory(dbProvider);
  }

  public static AuditLogDao provideAuditLogDao(QdtDatabase db) {
    // A null return from the module throws a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideAuditLogDao(db));
  }
}
