package cn.valviren.qiandaotong.feature.voucher;

public final class R {
  private R() {
  }
}
