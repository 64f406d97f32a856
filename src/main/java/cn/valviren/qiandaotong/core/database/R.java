package cn.valviren.qiandaotong.core.database;

public final class R {
  private R() {
  }
}
