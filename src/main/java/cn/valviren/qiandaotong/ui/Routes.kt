/*
 * Holds the navigation route strings; segments in braces are placeholders for arguments such as
 * activityId, title and fileName.
 */
package cn.valviren.qiandaotong.ui

/** 路由定义。 */
internal object Routes {
    const val LOGIN = "login"
    const val ACTIVITY = "activity"
    const val CHECKIN = "checkin"
    const val DESK = "desk"
    /**
     * The real activityId replaces the placeholder when navigating, for example dashboard/42.
     */
    const val DASHBOARD = "dashboard/{activityId}"
    const val MEMBER = "member/{activityId}"
    const val REPORT = "report/{activityId}"
    const val SETTINGS = "settings"
    const val ABOUT = "about"
    /** 看板选择页：选择要进入的签到看板。 */
    const val DASHBOARD_PICKER = "dashboard_picker"

    /** 访客报名入口。 */
    const val GUEST = "guest"

    /** 应用内协议/隐私政策正文查看。 */
    const val AGREEMENT_VIEWER = "agreement?title={title}&fileName={fileName}"
}
