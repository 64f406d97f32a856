package cn.valviren.qiandaotong.feature.checkin

/** 演示用 Beacon UUID */
const val DEMO_BEACON_UUID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0"
