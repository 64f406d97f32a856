/*
 * Navigation route strings for the activity feature; only the dashboard route carries an argument
 * placeholder.
 */
package cn.valviren.qiandaotong.feature.activity

internal object Routes {
    const val LIST = "activity/list"
    const val EDIT = "activity/edit"
    /**
     * Fill {activityId} before navigating.
     */
    const val DASHBOARD = "activity/dashboard/{activityId}"
    const val STRATEGY = "activity/strategy"
    const val MAP_PICKER = "activity/map_picker"
}
