package cn.valviren.qiandaotong.feature.dashboard;

public final class R {
    private R() {}
}
