/*
 * Persists the user's privacy-agreement choice as one boolean in a Preferences DataStore named
 * "privacy", read as a Flow and written with a suspending edit.
 */
@file:JvmName("PrivacyStoreKt")

package cn.valviren.qiandaotong.ui

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal val Context.privacyDataStore by preferencesDataStore(name = "privacy")

/** 隐私协议同意状态。 */
object PrivacyStore {
    private val KEY_AGREED = booleanPreferencesKey("privacy_agreed")

    // Emits false until the key has been written, then emits again after each change.
    fun agreed(context: Context): Flow<Boolean> =
        context.privacyDataStore.data.map { it[KEY_AGREED] ?: false }

    suspend fun setAgreed(context: Context, agreed: Boolean) {
        context.privacyDataStore.edit { it[KEY_AGREED] = agreed }
    }
}
