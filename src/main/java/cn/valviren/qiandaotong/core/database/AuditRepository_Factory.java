/*
 * Creates an AuditRepository around an AuditLogDao: get fetches the DAO from daoProvider each time
 * and passes it to newInstance, which calls the constructor directly.
 */
package cn.valviren.qiandaotong.core.database;

import cn.valviren.qiandaotong.core.database.dao.AuditLogDao;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuditRepository_Factory implements Factory<AuditRepository> {
  private final Provider<AuditLogDao> daoProvider;

  public AuditRepository_Factory(Provider<AuditLogDao> daoProvider) {
    this.daoProvider = daoProvider;
  }

  @Override
  public AuditRepository get() {
    return newInstance(daoProvider.get());
  }

  public static AuditRepository_Factory create(Provider<AuditLogDao> daoProvider) {
    return new AuditRepository_Factory(daoProvider);
  }

  // Static entry point that works without a factory instance and takes a DAO that is already
  // resolved.
  public static AuditRepository newInstance(AuditLogDao dao) {
    return new AuditRepository(dao);
  }
}
