package cn.valviren.qiandaotong.feature.auth;

@SuppressWarnings({
    "nullness:initialization.field.uninitialized"
})
public final class R {
  private R() {
  }
}
