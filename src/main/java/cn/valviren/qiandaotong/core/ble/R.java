package cn.valviren.qiandaotong.core.ble;

public final class R {
  private R() {
  }
}
