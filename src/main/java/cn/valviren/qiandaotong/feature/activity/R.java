package cn.valviren.qiandaotong.feature.activity;

public final class R {
  private R() {
  }
}
