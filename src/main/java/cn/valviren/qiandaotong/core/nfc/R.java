package cn.valviren.qiandaotong.core.nfc;

public final class R {
  private R() {
  }
}
