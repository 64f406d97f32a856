package cn.valviren.qiandaotong.ui

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.sp

/** App 级文字样式。 */
object QdtTextStyles {
    /** 底部导航标签。 */
    val BottomNav = TextStyle(fontSize = 12.sp)
}
