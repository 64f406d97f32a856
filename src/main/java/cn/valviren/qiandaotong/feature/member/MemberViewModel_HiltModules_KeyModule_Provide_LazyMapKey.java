/*
 * Holds MemberViewModel's fully qualified name as the key-module map key string.
 */
package cn.valviren.qiandaotong.feature.member;

public final class MemberViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static MemberViewModel keepFieldType;

  public static String lazyClassKeyName =
      "cn.valviren.qiandaotong.feature.member.MemberViewModel";
}
