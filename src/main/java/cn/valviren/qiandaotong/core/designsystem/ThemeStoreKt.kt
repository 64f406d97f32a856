@file:JvmName("ThemeStoreKt")

package cn.valviren.qiandaotong.core.designsystem

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * The delegate gives a single DataStore for this file name.
 */
internal val Context.appSettingsStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")
