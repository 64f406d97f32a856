/*
 * Server reply to a create call, giving the new activity id and its short code.
 */
package cn.valviren.qiandaotong.feature.activity.data

data class ActivityCreateResult(
    val id: Long,
    val shortCode: String
)
