/*
 * Builds MemberViewModel by taking a MemberRepository from its provider on each get() call and
 * passing it to the view model's constructor. create wraps a provider in a new factory, and
 * newInstance builds directly from a repository.
 */
package cn.valviren.qiandaotong.feature.member;

import cn.valviren.qiandaotong.feature.member.data.MemberRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MemberViewModel_Factory implements Factory<MemberViewModel> {
  private final Provider<MemberRepository> repositoryProvider;

  public MemberViewModel_Factory(Provider<MemberRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MemberViewModel get() {
    // The repository is resolved on every call, so two view models share a repository only if the
    // provider returns the same one.
    return newInstance(repositoryProvider.get());
  }

  public static MemberViewModel_Factory create(Provider<MemberRepository> repositoryProvider) {
    return new MemberViewModel_Factory(repositoryProvider);
  }

  public static MemberViewModel newInstance(MemberRepository repository) {
    return new MemberViewModel(repository);
  }
}
