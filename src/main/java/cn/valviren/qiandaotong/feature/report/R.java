package cn.valviren.qiandaotong.feature.report;

public final class R {

    private R() {}
}
