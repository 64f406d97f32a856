/*
 * Holds MemberViewModel's fully qualified name as the binds-module map key string.
 */
package cn.valviren.qiandaotong.feature.member;

public final class MemberViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MemberViewModel keepFieldType;

  public static String lazyClassKeyName =
      "cn.valviren.qiandaotong.feature.member.MemberViewModel";
}
