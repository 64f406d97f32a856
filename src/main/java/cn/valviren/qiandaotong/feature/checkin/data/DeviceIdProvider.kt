/*
 * Supplies a per-install identifier: one suspend call reads a snapshot of the preferences store
 * and, if the "device_uuid" entry is missing, writes a new random one before returning it.
 */
package cn.valviren.qiandaotong.feature.checkin.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The name "device" gives this store its own file, apart from other preference stores.
 */
internal val Context.deviceDataStore: DataStore<Preferences> by preferencesDataStore(name = "device")

/** 本机稳定设备 ID。
 * 首次生成随机 UUID 并持久化到独立的 device DataStore，之后一直复用。
 */
@Singleton
class DeviceIdProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    suspend fun deviceId(): String {
        val key = stringPreferencesKey("device_uuid")
        val store = context.deviceDataStore
        // first() takes one snapshot and stops collecting, so the lookup does not keep observing
        // the store.
        store.data.first()[key]?.let { return it }
        val fresh = UUID.randomUUID().toString()
        store.edit { it[key] = fresh }     // 持久化一次，后续复用
        return fresh
    }
}
