/*
 * Reads and writes the chosen theme as its enum name in a preferences DataStore named
 * app_settings, which is reached through Context.
 */
@file:JvmName("ThemeStoreKt")

package cn.valviren.qiandaotong.core.designsystem

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The delegate gives a single store per process for this file name.
 */
internal val Context.appSettingsStore: DataStore<Preferences> by preferencesDataStore(name = "app_settings")

/** Persists the app-wide theme preference in the shared settings store. */
object ThemeStore {
    private val KEY_MODE = stringPreferencesKey("theme_mode")

    // Emits again on each store change; a missing or unknown value maps to SYSTEM.
    fun mode(context: Context): Flow<ThemeMode> =
        context.appSettingsStore.data.map { ThemeMode.from(it[KEY_MODE]) }

    suspend fun setMode(context: Context, mode: ThemeMode) {
        context.appSettingsStore.edit { it[KEY_MODE] = mode.name }
    }
}
