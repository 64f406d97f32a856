/*
 * Lets the user pick a check-in position as a latitude/longitude pair. Both fields are held as raw
 * text and are parsed and range-checked on every recomposition, and the confirm button reads those
 * parsed values. The current-location button fills both fields from LocationProvider in a
 * coroutine and reports failure through hint.
 */
package cn.valviren.qiandaotong.core.map.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import cn.valviren.qiandaotong.feature.checkin.data.LocationProvider
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * 选点：AMap Key 未配置，地图不可用，此处为坐标输入形式——可取设备当前位置，
 * 经纬度均为合法数字时才能确认。
 */
@Composable
fun MapPickerScreen(
    onSelected: (BigDecimal, BigDecimal) -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Coroutines launched from this scope are cancelled when the screen leaves composition, so a
    // pending location lookup does not outlive the screen.
    val scope = rememberCoroutineScope()
    // Created once for this screen with the application context, so the lookup holds no reference
    // to the activity.
    val locationProvider = remember { LocationProvider(context.applicationContext) }
    var lat by remember { mutableStateOf("") }
    var lng by remember { mutableStateOf("") }
    var hint by remember { mutableStateOf<String?>(null) }
    // Blank, non-numeric or out-of-range text gives null. For example, "39.9" passes, " -90 "
    // passes after trimming, and "91" and "abc" fail; longitude allows values up to 180.
    val latValue = lat.trim().toBigDecimalOrNull()?.takeIf { it.abs() <= BigDecimal(90) }
    val lngValue = lng.trim().toBigDecimalOrNull()?.takeIf { it.abs() <= BigDecimal(180) }

    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("选择签到位置", style = MaterialTheme.typography.headlineSmall)
        OutlinedButton(
            onClick = {
                scope.launch {
                    val location = locationProvider.currentLocation()
                    if (location == null) {
                        hint = "无法获取当前位置，请检查定位权限或手动输入"
                    } else {
                        // toPlainString writes the value without exponent notation, so very small
                        // coordinates stay readable in the field.
                        lat = location.latitude.toBigDecimal().toPlainString()
                        lng = location.longitude.toBigDecimal().toPlainString()
                        // A successful lookup clears any earlier failure message.
                        hint = null
                    }
                }
            },
            modifier = Modifier.fillMaxWidth(),
        ) { Text("使用当前位置") }
        // Every keystroke is accepted; validity only enables or disables the confirm button.
        OutlinedTextField(value = lat, onValueChange = { lat = it }, label = { Text("纬度") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = lng, onValueChange = { lng = it }, label = { Text("经度") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        hint?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        // Confirm stays disabled until both values parse, and onClick checks again before passing
        // the parsed BigDecimal values rather than the raw text.
        Button(
            onClick = { if (latValue != null && lngValue != null) onSelected(latValue, lngValue) },
            enabled = latValue != null && lngValue != null,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("确认位置") }
        TextButton(onClick = onBack) { Text("返回") }
    }
}
