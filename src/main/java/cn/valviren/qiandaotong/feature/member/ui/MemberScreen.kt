/*
 * Shows one activity's members from the view model's state, starting the view model for that
 * activity id. Each member gets a row in one lazy column. An add-member row appears only when the
 * current role may manage members. Any pending message also gets a row, and the view model clears
 * it after three seconds.
 */
package cn.valviren.qiandaotong.feature.member.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import cn.valviren.qiandaotong.feature.member.MemberViewModel
import cn.valviren.qiandaotong.feature.member.Permission
import cn.valviren.qiandaotong.feature.member.canPerform
import kotlinx.coroutines.delay

/**
 * 成员管理界面。
 */
@Composable
fun MemberScreen(
    activityId: Long,
    viewModel: MemberViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on activityId, so start runs on first composition and again only when the id changes,
    // not on every recomposition.
    LaunchedEffect(activityId) {
        viewModel.start(activityId)
    }

    // Reruns whenever message changes: a message stays on screen for a while before it is consumed.
    LaunchedEffect(state.message) {
        if (state.message != null) {
            // If the message changes during this wait, the effect is cancelled and restarted, so
            // the new message gets its own full three seconds.
            delay(MESSAGE_SHOWN_MS)
            viewModel.consumeMessage()
        }
    }

    Scaffold(
        topBar = {},
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item { Spacer(Modifier.height(12.dp)) }

            items(state.members) { member ->
                MemberItem(member, viewModel, state)
            }

            if (canPerform(state.currentRole, Permission.MANAGE_MEMBER)) {
                item {
                    AddMemberItem(viewModel, state)
                }
            }

            // Read into a local so the null check smart-casts; the delegated state property could
            // not be narrowed directly.
            val message = state.message
            if (message != null) {
                item {
                    MessageItem(message)
                }
            }

            item { Spacer(Modifier.height(16.dp)) }
        }
    }
}

private const val MESSAGE_SHOWN_MS = 3_000L

/**
 * 返回角色对应的中文标签。
 */
fun roleLabel(role: Int): String = when (role) {
    // Codes 0, 1 and 2 have labels; any other code, such as 3 or -1, gets the fallback label.
    0 -> "创建人"
    1 -> "管理员"
    2 -> "观察员"
    else -> "未知"
}
