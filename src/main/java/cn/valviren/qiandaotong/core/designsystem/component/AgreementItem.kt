/*
 * Pairs an agreement's display title with the file name of its hosted page.
 */
package cn.valviren.qiandaotong.core.designsystem.component

data class AgreementItem(
    val title: String,
    val fileName: String
)
