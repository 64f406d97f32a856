/*
 * Keeps the AuthViewModel class name as the lazy map key string for KeyModule, next to a field
 * typed with that class.
 */
package cn.valviren.qiandaotong.feature.auth;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class AuthViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AuthViewModel keepFieldType;

  public static String lazyClassKeyName = "cn.valviren.qiandaotong.feature.auth.AuthViewModel";
}
