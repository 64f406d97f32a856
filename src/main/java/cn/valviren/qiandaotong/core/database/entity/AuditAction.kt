/*
 * Holds the fixed string values for an audit log entry's action, one constant per recorded
 * operation such as check-ins, member changes, activity edits, exports and cleanup.
 */
package cn.valviren.qiandaotong.core.database.entity

/** 审计日志 action 取值。*/
object AuditAction {
    const val MANUAL_CHECKIN = "manual_checkin"
    const val CHECKIN_SUBMIT = "checkin_submit"
    const val MEMBER_ADD = "member_add"
    const val MEMBER_REMOVE = "member_remove"
    const val CREATE_ACTIVITY = "create_activity"
    const val UPDATE_ACTIVITY = "update_activity"
    const val DELETE_ACTIVITY = "delete_activity"
    const val REPORT_EXPORT = "report_export"
    /** 用户主动清理未同步数据。 */
    const val DATA_CLEANUP = "data_cleanup"
}
