package cn.valviren.qiandaotong.feature.strategy;

public final class R {
  private R() {
  }
}
