/*
 * Scans for Bluetooth LE iBeacons whose UUID matches a configured value, in two independent ways.
 * start() and stop() drive one shared scan and publish its progress through the state StateFlow,
 * with the scanning flag letting only one such scan run at a time. scanFlow() instead runs a
 * separate scan for each collector and emits states into a Flow that closes on failure or timeout.
 * Both filter advertisements by Apple's company ID and pass the manufacturer bytes to
 * IBeaconParser for parsing and UUID matching.
 */
package cn.valviren.qiandaotong.core.ble

import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Handler
import android.os.Looper

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * A single instance per app graph, so every caller of start() and stop() shares one state and one
 * scanning flag.
 */
@Singleton
class BeaconScanner @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Starts Idle. stop() only turns Scanning back into Idle, so Found or Failed stays readable
     * after a scan ends.
     */
    private val _state = MutableStateFlow<BeaconScanState>(BeaconScanState.Idle)
    val state: StateFlow<BeaconScanState> = _state

    /**
     * True from a successful start() until stop() or onScanFailed. While it is true, start()
     * returns at once, so a second call during a scan is ignored.
     */
    private var scanning = false

    // 当前扫描使用的回调，停止扫描时需传入同一实例
    private var activeCallback: ScanCallback? = null

    // Posts the scan timeout; each start() drops the one still pending, so an earlier scan's timeout
    // never ends a later scan.
    private val timeoutHandler = Handler(Looper.getMainLooper())

    /**
     * 启动 BLE 扫描，匹配指定 UUID 的 iBeacon。
     * @param configuredUuid 目标 UUID
     * @param timeoutMs 扫描超时毫秒数
     */
    fun start(configuredUuid: String, timeoutMs: Long = 15_000) {
        if (scanning) return
        // A missing Bluetooth service or a disabled adapter fails at once and leaves scanning
        // false, so a later start() can try again.
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        if (adapter == null || !adapter.isEnabled) {
            _state.value = BeaconScanState.Failed("蓝牙未开启")
            return
        }
        val scanner = adapter.bluetoothLeScanner ?: run {
            _state.value = BeaconScanState.Failed("蓝牙扫描不可用")
            return
        }
        // Set before startScan, so the callbacks and the timeout see the scan as active.
        scanning = true
        _state.value = BeaconScanState.Scanning

        // An empty data array matches any advertisement that carries Apple's company ID.
        // IBeaconParser.parse then checks the actual iBeacon layout.
        val filter = ScanFilter.Builder()
            .setManufacturerData(IBeaconParser.APPLE_COMPANY_ID, ByteArray(0))
            .build()
        val settings = ScanSettings.Builder().build()
        val callback = object : ScanCallback() {
            // Missing records, missing Apple data or non-iBeacon bytes return quietly, so only a
            // UUID match changes state.
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                val record = result?.scanRecord ?: return
                val data = record.getManufacturerSpecificData(IBeaconParser.APPLE_COMPANY_ID) ?: return
                val beacon = IBeaconParser.parse(data) ?: return
                if (IBeaconParser.matchesConfigured(beacon, configuredUuid)) {
                    _state.update { BeaconScanState.Found(beacon) }
                    // Found is written first, and stop() replaces only Scanning, so the result
                    // survives. The pending timeout then finds scanning false and does nothing.
                    stop()
                }
            }

            override fun onScanFailed(errorCode: Int) {
                _state.update { BeaconScanState.Failed("扫描失败(code=$errorCode)") }
                // Clearing the flag lets a later start() run, and the pending timeout then skips.
                scanning = false
            }
        }
        activeCallback = callback
        scanner.startScan(listOf(filter), settings, callback)

        // This runs on the main thread after timeoutMs and acts only while the scan is still
        // marked active. Failed is written before stop(), so stop() keeps it.
        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed({
            if (scanning) {
                if (_state.value is BeaconScanState.Scanning) {
                    _state.update { BeaconScanState.Failed("未扫描到指定 Beacon") }
                }
                stop()
            }
        }, timeoutMs)
    }

    fun stop() {
        // Repeated calls return early, including the call from onScanResult after a match.
        if (!scanning) return
        scanning = false
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        // Any exception from stopScan is swallowed, so the callback is still cleared and the state
        // still updated.
        runCatching { activeCallback?.let { adapter?.bluetoothLeScanner?.stopScan(it) } }
        activeCallback = null
        // A manual stop turns Scanning into Idle, while Found(beacon) or Failed keeps its value.
        _state.update {
            if (it is BeaconScanState.Scanning) BeaconScanState.Idle else it
        }
    }

    /** Flow 形式：蓝牙未开启、扫描不可用、扫描失败或超时未找到时发送 Failed 后 close。 */
    fun scanFlow(configuredUuid: String, timeoutMs: Long = 15_000): Flow<BeaconScanState> = callbackFlow {
        // Neither the scanning flag nor state is touched, so this can run alongside start().
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        if (adapter == null || !adapter.isEnabled) {
            // The collector receives one Failed and then completion.
            trySend(BeaconScanState.Failed("蓝牙未开启"))
            close(); return@callbackFlow
        }
        if (adapter.bluetoothLeScanner == null) {
            trySend(BeaconScanState.Failed("蓝牙扫描不可用"))
            close(); return@callbackFlow
        }
        var found = false
        val callback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult?) {
                val manu = result?.scanRecord?.getManufacturerSpecificData(IBeaconParser.APPLE_COMPANY_ID) ?: return
                val beacon = IBeaconParser.parse(manu) ?: return
                // Every matching advertisement sends another Found, so a collector may get
                // repeated values until it cancels or the timeout closes the flow.
                if (IBeaconParser.matchesConfigured(beacon, configuredUuid)) {
                    found = true
                    trySend(BeaconScanState.Found(beacon))
                }
            }

            override fun onScanFailed(errorCode: Int) {
                trySend(BeaconScanState.Failed("扫描失败(code=$errorCode)"))
                close()
            }
        }
        adapter.bluetoothLeScanner?.startScan(
            listOf(ScanFilter.Builder().setManufacturerData(IBeaconParser.APPLE_COMPANY_ID, ByteArray(0)).build()),
            ScanSettings.Builder().build(),
            callback,
        )
        // After timeoutMs the flow closes, with Failed first when no matching beacon was seen.
        launch {
            // With the default 15_000, the flow completes 15 s after collection starts, even when
            // a beacon was found.
            delay(timeoutMs)
            if (!found) trySend(BeaconScanState.Failed("未扫描到指定 Beacon"))
            close()
        }
        // This runs on close or on cancellation by the collector, and stops the scan with the same
        // callback instance.
        awaitClose { adapter.bluetoothLeScanner?.stopScan(callback) }
    }
}
