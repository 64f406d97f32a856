package cn.valviren.qiandaotong.core.nfc

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 进程内 NFC intent 事件总线：解析出 NDEF 短码后 emit，处理完后 consume。
 */
object NfcIntentBus {
    private val _tags = MutableStateFlow<String?>(null)
    val tags: StateFlow<String?> = _tags

    /**
     * StateFlow drops a value equal to the current one, so the same code emitted twice without
     * consume() is delivered once.
     */
    fun emit(shortCode: String?) { _tags.value = shortCode }

    /**
     * Resetting to null lets the next identical code be delivered again.
     */
    fun consume() { _tags.value = null }
}
