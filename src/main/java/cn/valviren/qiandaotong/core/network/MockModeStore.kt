/*
 * Holds the mock switch in a preferences DataStore and mirrors it in a volatile field. The
 * interceptor reads that field without suspending, and flow exposes the stored value to observers.
 */
package cn.valviren.qiandaotong.core.network

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** 网络层设置（目前仅存模拟开关）。 */
private val Context.networkSettings by preferencesDataStore(name = "network_settings")

/**
 * API 模拟开关存储（网络层内部）。true = 网络层用 mock 数据（默认）；false = 打真后端。
 *
 * 真值在 DataStore（[networkSettings]）；拦截器线程同步读取的是内存缓存 [mockEnabled]。
 */
object MockModeStore {

    // This key name is what is persisted. Renaming it would orphan stored values, and reads would
    // fall back to true.
    private val KEY_MOCK = booleanPreferencesKey("mock_api")

    /** 拦截器线程同步读取的内存缓存。默认 true（开机即 mock）；[set] 时同步更新。 */
    @Volatile
    var mockEnabled: Boolean = true

    /** DataStore 中开关真值的流，未写入时为 true。 */
    fun flow(context: Context): Flow<Boolean> =
        context.networkSettings.data.map { it[KEY_MOCK] ?: true }

    suspend fun set(context: Context, enabled: Boolean) {
        // The cache is updated before the suspending write, so requests see the new value even
        // while the edit is pending.
        mockEnabled = enabled
        context.networkSettings.edit { it[KEY_MOCK] = enabled }
    }
}
