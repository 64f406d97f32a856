/*
 * Gets one device location without keeping updates running. It returns null when neither location
 * permission is granted. It prefers the newest cached fix across enabled providers and otherwise
 * asks the first enabled provider for one fresh fix.
 */
package cn.valviren.qiandaotong.feature.checkin.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Build
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.coroutines.resume

/** 系统定位：优先取最近一次定位，没有时等一次当前定位（最多 10 秒）；无权限返回 null。 */
@Singleton
class LocationProvider @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    @SuppressLint("MissingPermission")
    suspend fun currentLocation(): Location? {
        // Coarse permission alone is enough to continue.
        val granted = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
            .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (!granted) return null
        val manager = context.getSystemService(LocationManager::class.java) ?: return null
        val providers = manager.getProviders(true)
        // The newest cached fix by time wins; for example, a 5-second-old fix from one provider
        // beats a 2-minute-old fix from another.
        providers.mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let { return it }
        val provider = providers.firstOrNull() ?: return null
        // getCurrentLocation exists only from Android 11, so older devices with no cached fix get
        // null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return null
        // Null comes back both on the 10-second timeout and when the system reports no fix.
        return withTimeoutOrNull(10_000) {
            suspendCancellableCoroutine { cont ->
                manager.getCurrentLocation(provider, null, context.mainExecutor) { cont.resume(it) }
            }
        }
    }
}
