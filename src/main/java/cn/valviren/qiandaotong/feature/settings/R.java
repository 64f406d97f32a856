package cn.valviren.qiandaotong.feature.settings;

public final class R {

    private R() {}
}
