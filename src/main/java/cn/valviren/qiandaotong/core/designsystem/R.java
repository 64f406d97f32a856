package cn.valviren.qiandaotong.core.designsystem;

public final class R {
  private R() {
  }
}
