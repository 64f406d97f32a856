/*
 * One page of activities from the list endpoint, plus the overall total count.
 */
package cn.valviren.qiandaotong.feature.activity.data

data class ActivityListResult(
    val list: List<ActivityVo>,
    val total: Int
)
