package cn.valviren.qiandaotong.core.update;

public final class R {
  private R() {
  }
}
