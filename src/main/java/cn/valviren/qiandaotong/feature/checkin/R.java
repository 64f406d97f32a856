package cn.valviren.qiandaotong.feature.checkin;

@SuppressWarnings({
    "nullness:initialization.field.uninitialized"
})
public final class R {
  private R() {
  }
}
