/*
 * Chooses the app's Material 3 colour scheme and applies it to content. Wallpaper-derived colours
 * are used when requested on Android 12 or later; otherwise one of two fixed schemes is picked by
 * darkTheme.
 */
package cn.valviren.qiandaotong.core.designsystem.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext

/**
 * Only primary, secondary and tertiary are set; every other role keeps Material's default light
 * value.
 */
private val LightColors = lightColorScheme(
    primary = Color(0xFF1E6FD9),
    secondary = Color(0xFF018786),
    tertiary = Color(0xFF6200EE),
)

private val DarkColors = darkColorScheme(
    primary = Color(0xFF9CC4FF),
    secondary = Color(0xFF03DAC5),
    tertiary = Color(0xFFBB86FC),
)

/** App 主题：深浅两套配色；dynamicColor 且系统支持（Android 12+）时取壁纸取色。 */
@Composable
fun QdtTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit,
) {
    val colors = when {
        // Below Android 12, dynamicColor is ignored and the fixed schemes apply.
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> DarkColors
        else -> LightColors
    }
    MaterialTheme(colorScheme = colors, content = content)
}
