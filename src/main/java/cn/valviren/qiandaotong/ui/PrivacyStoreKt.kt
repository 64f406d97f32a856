@file:JvmName("PrivacyStoreKt")

package cn.valviren.qiandaotong.ui

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The name is the backing file; renaming it makes stored consent read as not agreed.
 */
internal val Context.privacyDataStore by preferencesDataStore(name = "privacy")
