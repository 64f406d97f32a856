/*
 * Holds an activity draft in a single state flow that the edit screen observes. Every field setter
 * goes through the private update helper, which also clears any error message. When an id is
 * supplied, the stored activity is loaded once at start. save validates the draft, gives a new
 * draft version 1, and upserts it through the repository. It then reports either a short code or
 * an error, and the screen calls consumeSaved after handling the short code.
 */
package cn.valviren.qiandaotong.feature.activity

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.database.model.MaterialItem
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.feature.activity.data.ActivityRepository
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig
import java.math.BigDecimal
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 活动编辑 ViewModel。字段草稿化、校验、资料数量上限10、保存接入仓库。 */
class ActivityEditViewModel @Inject constructor(
    private val repository: ActivityRepository,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ActivityEditUiState())
    val uiState: StateFlow<ActivityEditUiState> = _uiState.asStateFlow()

    init {
        // Editing an existing activity: its id arrives as the route argument, the draft from the
        // local store.
        val activityId = savedStateHandle.get<Long>("activityId") ?: 0L
        // An id of 0, which is also the fallback when the argument is missing, means a new
        // activity, so the default draft is kept.
        if (activityId != 0L) {
            viewModelScope.launch {
                // Only the first emission is read, so later changes in the store do not reach the
                // form; an unknown id leaves the default draft.
                repository.observeActivities().first().firstOrNull { it.id == activityId }
                    ?.let { draft -> _uiState.update { it.copy(draft = draft) } }
            }
        }
    }

    fun onTitleChange(value: String) = update { it.copy(title = value) }
    fun onAddressChange(value: String) = update { it.copy(address = value) }
    /**
     * Out-of-range input is clamped; for example, anything below RADIUS_MIN is stored as
     * RADIUS_MIN.
     */
    fun onRadiusChange(value: Int) = update { it.copy(radiusM = value.coerceIn(ActivityDraft.RADIUS_MIN, ActivityDraft.RADIUS_MAX)) }
    fun onLocationChange(lat: BigDecimal, lng: BigDecimal) = update { it.copy(latitude = lat, longitude = lng) }
    fun onStartChange(millis: Long) = update { it.copy(checkinStart = millis) }
    fun onEndChange(millis: Long) = update { it.copy(checkinEnd = millis) }
    fun onModeChange(mode: Int) = update { it.copy(mode = mode) }
    fun onStrategyChange(strategy: StrategyConfig) = update { it.copy(strategy = strategy) }

    fun onMaterialAdd(name: String, url: String) {
        update { draft ->
            val cleanName = name.trim()
            val cleanUrl = url.trim()
            // A name or URL that is blank after trimming, or a list already at MATERIAL_MAX,
            // returns the draft unchanged. With 10 items, an 11th is dropped.
            if (cleanName.isNotBlank() && cleanUrl.isNotBlank() && draft.materials.size < MATERIAL_MAX) {
                draft.copy(materials = draft.materials + MaterialItem(cleanName, cleanUrl))
            } else {
                draft
            }
        }
    }

    fun onMaterialRemove(index: Int) {
        // Only the item at this position is removed; an index outside the list leaves it
        // unchanged.
        update { it.copy(materials = it.materials.filterIndexed { i, _ -> i != index }) }
    }

    /** 保存：新建草稿版本置 1，交由仓库 upsert；失败时提示已存本地草稿 */
    fun save() {
        val draft = _uiState.value.draft
        if (!draft.isSaveable) {
            _uiState.update { it.copy(error = "请完善标题、位置、签到起止时间") }
            return
        }
        // A null id marks a draft never saved, so its version starts at 1; existing drafts keep
        // their version.
        val toSave = if (draft.id == null) draft.copy(version = 1) else draft
        viewModelScope.launch {
            // The saved draft is written back, so the state shows the version that was sent.
            _uiState.update { it.copy(draft = toSave, saving = true, error = null) }
            when (val result = repository.upsert(toSave)) {
                is ApiResult.Success -> _uiState.update {
                    // The short code of a created activity; an update answers "". consumeSaved
                    // clears it once the screen has acted on it.
                    it.copy(saving = false, savedShortCode = result.data)
                }
                else -> _uiState.update {
                    it.copy(saving = false, error = "保存失败，已存本地草稿，联网后自动转正")
                }
            }
        }
    }

    fun consumeSaved() = _uiState.update { it.copy(savedShortCode = null) }

    /** 更新草稿并清除错误提示 */
    private fun update(block: (ActivityDraft) -> ActivityDraft) {
        // Because every edit clears error, a validation message disappears on the next field
        // change.
        _uiState.update { it.copy(draft = block(it.draft), error = null) }
    }

    companion object {
        const val MATERIAL_MAX = 10
    }
}
