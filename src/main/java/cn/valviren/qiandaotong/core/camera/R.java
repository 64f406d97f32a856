package cn.valviren.qiandaotong.core.camera;

public final class R {
  private R() {
  }
}
