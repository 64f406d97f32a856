/*
 * Marks the privacy terms as agreed by passing true to PrivacyStore.setAgreed.
 */
package cn.valviren.qiandaotong.ui

import android.content.Context

internal suspend fun agreePrivacy(context: Context) {
    PrivacyStore.setAgreed(context, true)
}
