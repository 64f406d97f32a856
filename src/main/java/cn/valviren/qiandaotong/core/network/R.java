package cn.valviren.qiandaotong.core.network;

public final class R {
  private R() {
  }
}
