package cn.valviren.qiandaotong.core.audio;

public final class R {
  private R() {
  }
}
