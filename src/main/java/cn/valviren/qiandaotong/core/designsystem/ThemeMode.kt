/*
 * Theme choices with display labels; from maps a stored name back to an entry, falling back to
 * SYSTEM.
 */
package cn.valviren.qiandaotong.core.designsystem

/** Global theme selection. */
enum class ThemeMode(val label: String) {
    SYSTEM("跟随系统"),
    LIGHT("浅色"),
    DARK("深色"),
    ;

    companion object {
        fun from(value: String?): ThemeMode = entries.firstOrNull { it.name == value } ?: SYSTEM
    }
}
