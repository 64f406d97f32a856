package cn.valviren.qiandaotong.core.designsystem

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Persists the app-wide theme preference in the shared settings store. */
object ThemeStore {
    private val KEY_MODE = stringPreferencesKey("theme_mode")

    fun mode(context: Context): Flow<ThemeMode> =
        context.appSettingsStore.data.map { ThemeMode.from(it[KEY_MODE]) }

    suspend fun setMode(context: Context, mode: ThemeMode) {
        // The enum name is stored, so renaming a constant resets saved choices to SYSTEM.
        context.appSettingsStore.edit { it[KEY_MODE] = mode.name }
    }
}
