package cn.valviren.qiandaotong.feature.member;

public final class R {
    private R() {}
}
