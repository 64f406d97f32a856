package cn.valviren.qiandaotong.feature.checkin.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Declare once at top level; two DataStores on one file throw.
 */
internal val Context.deviceDataStore: DataStore<Preferences> by preferencesDataStore(name = "device")
