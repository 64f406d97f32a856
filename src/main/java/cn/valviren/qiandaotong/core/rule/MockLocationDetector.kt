package cn.valviren.qiandaotong.core.rule

import android.content.Context
import android.location.Location
import android.os.Build
import android.provider.Settings

object MockLocationDetector {
    /**
     * Any value other than "0" counts as on; a missing (null) setting counts as off.
     */
    fun isMockLocationSettingOn(context: Context): Boolean {
        val mockSetting = Settings.Secure.getString(context.contentResolver, "mock_location")
        return mockSetting != null && mockSetting != "0"
    }

    /**
     * From API level S, isMock replaces the deprecated isFromMockProvider.
     */
    fun isMockLocation(location: Location): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) location.isMock
        else @Suppress("DEPRECATION") location.isFromMockProvider

    /**
     * 综合判定：系统 mock_location 开关打开，或定位本身携带 mock 标记，任一即视为 true。
     */
    fun isMocked(context: Context, location: Location?): Boolean =
        isMockLocationSettingOn(context) || (location != null && isMockLocation(location))
}
