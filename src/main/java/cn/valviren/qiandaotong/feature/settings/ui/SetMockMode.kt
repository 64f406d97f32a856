/*
 * Persists the mock mode flag through MockModeStore and must run inside a coroutine.
 */
package cn.valviren.qiandaotong.feature.settings.ui

import android.content.Context

import cn.valviren.qiandaotong.core.network.MockModeStore

internal suspend fun setMockMode(context: Context, enabled: Boolean) {
    MockModeStore.set(context, enabled)
}
