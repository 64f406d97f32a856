package cn.valviren.qiandaotong.feature.activity

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cn.valviren.qiandaotong.core.map.ui.MapPickerScreen
import cn.valviren.qiandaotong.feature.activity.ui.ActivityDashboardRoute
import cn.valviren.qiandaotong.feature.activity.ui.ActivityEditScreen
import cn.valviren.qiandaotong.feature.activity.ui.ActivityListScreen
import cn.valviren.qiandaotong.feature.activity.ui.CheckinLinkDialog
import cn.valviren.qiandaotong.feature.strategy.StrategyCodec
import cn.valviren.qiandaotong.feature.strategy.StrategyConfig
import cn.valviren.qiandaotong.feature.strategy.ui.StrategyPanelScreen

// SavedStateHandle 的 key，用于跨子屏幕传递值（地图选点结果 / 策略编码）。
private const val KEY_PICKED_LAT = "picked_lat"
private const val KEY_PICKED_LNG = "picked_lng"
private const val KEY_STRATEGY = "strategy"

/**
 * 活动域局部 NavHost —— 活动列表 → 编辑（含子屏幕） → 看板。
 *
 * @param onExport 导出回调（参数为活动 id）
 * @param onManageMembers 成员管理回调（参数为活动 id）
 * @param editActivityId 打开时直接编辑的活动 id（null 表示不编辑）
 */
@Composable
fun ActivityNavHost(
    onExport: (activityId: Long) -> Unit,
    onManageMembers: (activityId: Long) -> Unit,
    navController: NavHostController = rememberNavController(),
    editActivityId: Long? = null,
    onEditOpened: () -> Unit = {},
) {
    // An edit asked for from outside this host (the 看板 tab's dashboard) opens that activity's form.
    LaunchedEffect(editActivityId) {
        if (editActivityId != null) {
            navController.navigate("activity/edit?activityId=$editActivityId")
            onEditOpened()
        }
    }
    // 保存后展示的签到链接 shortCode
    var linkShortCode by remember { mutableStateOf<String?>(null) }
    // Only set to true for a non-empty shortCode. The dialog is drawn outside the NavHost, so it
    // stays up after the edit page pops.
    var showLink by remember { mutableStateOf(false) }

    NavHost(navController = navController, startDestination = Routes.LIST) {

        composable(Routes.LIST) {
            ActivityListScreen(
                onCreate = { navController.navigate(Routes.EDIT) },
                onOpenDashboard = { id -> navController.navigate("activity/dashboard/$id") },
            )
        }

        // Each value defaults to "" until the map picker or strategy panel writes it back into
        // this entry's handle.
        // activityId (0 for a new activity) reaches ActivityEditViewModel through its SavedStateHandle.
        composable(
            "activity/edit?activityId={activityId}",
            arguments = listOf(navArgument("activityId") { type = NavType.LongType; defaultValue = 0L }),
        ) { entry ->
            val pickedLat by entry.savedStateHandle
                .getStateFlow(KEY_PICKED_LAT, "")
                .collectAsStateWithLifecycle()
            val pickedLng by entry.savedStateHandle
                .getStateFlow(KEY_PICKED_LNG, "")
                .collectAsStateWithLifecycle()
            val strategyCodec by entry.savedStateHandle
                .getStateFlow(KEY_STRATEGY, "")
                .collectAsStateWithLifecycle()

            ActivityEditScreen(
                onPickLocation = { navController.navigate(Routes.MAP_PICKER) },
                onConfigureStrategy = { navController.navigate(Routes.STRATEGY) },
                onSaved = { shortCode ->
                    linkShortCode = shortCode
                    // An update answers no short code; only a created activity gets the dialog.
                    showLink = shortCode.isNotEmpty()
                    navController.popBackStack()
                },
                pickedLat = pickedLat,
                pickedLng = pickedLng,
                pickedStrategy = strategyCodec,
            )
        }

        composable(Routes.MAP_PICKER) {
            MapPickerScreen(
                onSelected = { lat, lng ->
                    // 将选点结果写回前一个 entry（编辑页）的 SavedStateHandle
                    navController.previousBackStackEntry?.savedStateHandle?.let {
                        // Coordinates travel as strings in plain decimal form, so a value of 1E-7
                        // is stored as "0.0000001", never in exponent notation.
                        it[KEY_PICKED_LAT] = lat.toPlainString()
                        it[KEY_PICKED_LNG] = lng.toPlainString()
                    }
                    navController.popBackStack()
                },
                onBack = { navController.popBackStack() },
            )
        }

        composable(Routes.STRATEGY) {
            // The edit page, the only route that navigates here, holds the draft being edited.
            val editEntry = remember { navController.previousBackStackEntry!! }
            val editViewModel: ActivityEditViewModel = hiltViewModel(editEntry)
            val initial = remember { editViewModel.uiState.value.draft.strategy }
            StrategyPanelScreen(
                initial = initial,
                onSave = { saved ->
                    navController.previousBackStackEntry?.savedStateHandle?.let {
                        // The previous entry is the edit page, the only route that navigates here.
                        // Its KEY_STRATEGY flow then updates strategyCodec once the pop returns to
                        // it.
                        it[KEY_STRATEGY] = encodeStrategy(saved)
                    }
                    navController.popBackStack()
                },
                onCancel = { navController.popBackStack() },
            )
        }

        composable(Routes.DASHBOARD) { entry ->
            val activityId = entry.arguments?.getString("activityId")?.toLongOrNull() ?: 0L
            ActivityDashboardRoute(
                activityId = activityId,
                onExport = onExport,
                onEditActivity = { navController.navigate("activity/edit?activityId=$activityId") },
                onManageMembers = onManageMembers,
            )
        }
    }

    // 签到链接展示
    if (showLink) {
        CheckinLinkDialog(
            shortCode = linkShortCode,
            onDismiss = {
                showLink = false
                linkShortCode = null
            },
        )
    }
}

/** 策略编解码，用于经 SavedStateHandle 跨 NavBackStackEntry 传递字符串。 */
fun encodeStrategy(config: StrategyConfig): String =
    StrategyCodec.encode(config)

/**
 * Counterpart of encodeStrategy, reading back the string form kept in SavedStateHandle.
 */
fun decodeStrategy(text: String): StrategyConfig =
    StrategyCodec.decode(text)
