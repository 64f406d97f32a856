package cn.valviren.qiandaotong.feature.guest;

public final class R {
    private R() {}
}
