/*
 * Maps each protected action to the lowest level required to perform it.
 */
package cn.valviren.qiandaotong.feature.member

/**
 * 协作成员权限枚举，minLevel 为执行该操作所需的最低等级。
 */
enum class Permission(val minLevel: Int) {
    VIEW_DASHBOARD(1),
    EDIT_ACTIVITY(2),
    DELETE_ACTIVITY(3),
    MANAGE_MEMBER(3),
    EXPORT_REPORT(2),
    MANUAL_CHECKIN(2)
}
