/*
 * Keeps member-management screen state in one StateFlow and turns input into repository calls.
 * start must run first: it stores the activity id, reads the current role and collects the
 * repository's member list into state. add and remove check MANAGE_MEMBER against that stored role
 * before calling the repository, and they report outcomes as a message that consumeMessage clears.
 */
package cn.valviren.qiandaotong.feature.member

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cn.valviren.qiandaotong.core.network.ApiResult
import cn.valviren.qiandaotong.feature.member.data.MemberRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** 成员管理：添加、移除成员及权限校验。 */
class MemberViewModel @Inject constructor(
    private val repository: MemberRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(MemberUiState())
    val uiState: StateFlow<MemberUiState> = _uiState.asStateFlow()

    /**
     * Stays zero until start runs.
     */
    private var activityId: Long = 0

    fun start(activityId: Long) {
        this.activityId = activityId
        // 当前登录角色由 Repository 提供。
        _uiState.update { it.copy(currentRole = repository.currentRole()) }
        viewModelScope.launch {
            repository.members.collectLatest { members ->
                _uiState.update { it.copy(members = members) }
            }
        }
        // Its result is ignored; the list reaches state only through the collector above.
        viewModelScope.launch { repository.refresh(activityId) }
    }

    fun onPhoneChange(value: String) {
        // Example: "+86 138 0013 8000" keeps the digits 8613800138000 and is cut to 86138001380.
        _uiState.update { it.copy(newPhone = value.filter(Char::isDigit).take(11)) }
    }

    fun onRoleChange(role: MemberRole) {
        _uiState.update { it.copy(newRole = role) }
    }

    /** 添加协作成员（邀请）。权限：MANAGE_MEMBER。 */
    fun add() {
        // Snapshot taken before launching, so the submitted phone and role are those at tap time.
        val state = _uiState.value
        if (!canPerform(state.currentRole, Permission.MANAGE_MEMBER)) {
            _uiState.update { it.copy(message = "仅创建人可管理成员") }
            return
        }
        // Input is already digit-only and capped at 11, so only short numbers fail here.
        if (state.newPhone.length != 11) {
            _uiState.update { it.copy(message = "请输入 11 位手机号") }
            return
        }
        viewModelScope.launch {
            _uiState.update { it.copy(loading = true) }
            // 将所选角色转换为提交给后端的角色码。
            val backendRole = when (state.newRole) {
                MemberRole.ADMIN -> 1     // 协作成员（→ ADMIN）
                MemberRole.OBSERVER -> 2  // 观察者
                // OWNER submits the same code 1 as ADMIN.
                MemberRole.OWNER -> 1
            }
            val result = repository.add(activityId, state.newPhone, backendRole)
            // On failure the typed phone is kept for a retry.
            val ok = result is ApiResult.Success
            _uiState.update {
                it.copy(
                    loading = false,
                    newPhone = if (ok) "" else it.newPhone,
                    message = if (ok) "已添加（Mock：本地生效）" else "添加失败，请稍后重试"
                )
            }
        }
    }

    /** 移除成员。权限：MANAGE_MEMBER。 */
    fun remove(userId: String) {
        val state = _uiState.value
        if (!canPerform(state.currentRole, Permission.MANAGE_MEMBER)) {
            _uiState.update { it.copy(message = "仅创建人可移除成员") }
            return
        }
        viewModelScope.launch {
            // Success sets no message; the list changes only when the members flow emits.
            if (repository.remove(activityId, userId) !is ApiResult.Success) {
                _uiState.update { it.copy(message = "移除失败，请稍后重试") }
            }
        }
    }

    fun consumeMessage() = _uiState.update { it.copy(message = null) }
}
