package cn.valviren.qiandaotong.core.map;

public final class R {
  private R() {
  }
}
