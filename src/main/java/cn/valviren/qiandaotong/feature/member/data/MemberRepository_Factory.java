/*
 * Creates MemberRepository objects for Dagger from three providers held since construction: get
 * asks each one for a MemberApi, an AuditRepository and a CoroutineScope and hands them to
 * newInstance, which runs the MemberRepository constructor with them in that order. create is the
 * static way to build the factory itself.
 */
package cn.valviren.qiandaotong.feature.member.data;

import cn.valviren.qiandaotong.core.database.AuditRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

import kotlinx.coroutines.CoroutineScope;

public final class MemberRepository_Factory implements Factory<MemberRepository> {
  private final Provider<MemberApi> apiProvider;

  private final Provider<AuditRepository> auditProvider;

  private final Provider<CoroutineScope> appScopeProvider;

  public MemberRepository_Factory(Provider<MemberApi> apiProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider) {
    this.apiProvider = apiProvider;
    this.auditProvider = auditProvider;
    this.appScopeProvider = appScopeProvider;
  }

  @Override
  public MemberRepository get() {
    // The providers are queried on every call and a new repository is built each time, so any
    // sharing comes from how the providers are scoped, not from this factory.
    return newInstance(apiProvider.get(), auditProvider.get(), appScopeProvider.get());
  }

  public static MemberRepository_Factory create(Provider<MemberApi> apiProvider,
      Provider<AuditRepository> auditProvider, Provider<CoroutineScope> appScopeProvider) {
    return new MemberRepository_Factory(apiProvider, auditProvider, appScopeProvider);
  }

  public static MemberRepository newInstance(MemberApi api, AuditRepository audit,
      CoroutineScope appScope) {
    return new MemberRepository(api, audit, appScope);
  }
}
