/*
 * Models each state a beacon scan can be in, from idle to found or failed.
 */
package cn.valviren.qiandaotong.core.ble

sealed interface BeaconScanState {
    data object Idle : BeaconScanState
    data object Scanning : BeaconScanState
    data class Found(val beacon: IBeaconParser.IBeacon) : BeaconScanState
    data class Failed(val reason: String) : BeaconScanState
}
