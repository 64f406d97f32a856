package cn.valviren.qiandaotong.core.rule;

public final class R {
  private R() {
  }
}
