package cn.valviren.qiandaotong.core.designsystem.component

/**
 * 徽标色调。
 */
enum class PillTone { Neutral, Primary, Warning, Error }
