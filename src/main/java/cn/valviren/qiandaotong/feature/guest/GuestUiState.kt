/*
 * Guest screen state pairing summary figures with sample rows, both empty by default.
 */
package cn.valviren.qiandaotong.feature.guest

data class GuestUiState(
    val stats: List<GuestDemoStat> = emptyList(),
    val records: List<GuestDemoRecord> = emptyList()
)
