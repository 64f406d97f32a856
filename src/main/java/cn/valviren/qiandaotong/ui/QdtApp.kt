/*
 * Serves as the app's root composable. It shows a privacy-consent screen until consent is stored,
 * and only then builds the navigation host, the bottom bar and the global update dialog. A
 * download callback and a resume observer both write the shared appUpdateInfo and
 * showAppUpdateDialog state, which the dialog at the end of the Scaffold reads. On startup it also
 * initialises crash reporting and keeps MockModeStore.mockEnabled in step with the stored mock
 * setting.
 */
package cn.valviren.qiandaotong.ui

import android.os.Build
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.imePadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import cn.valviren.qiandaotong.core.network.MockModeStore
import cn.valviren.qiandaotong.core.update.AppUpdateManager
import cn.valviren.qiandaotong.core.update.ui.AppUpdateDialog
import cn.valviren.qiandaotong.crash.CrashReporter
import cn.valviren.qiandaotong.ui.privacy.PrivacyAgreementScreen
import kotlinx.coroutines.launch

@Composable
fun QdtApp() {
    // The context is captured by the effect, callback and observer lambdas below, and it is passed
    // to the settings screen.
    val ctx = LocalContext.current
    // This scope belongs to the composition, so the consent coroutine launched here is cancelled
    // when QdtApp leaves composition.
    val scope = rememberCoroutineScope()
    
    // 检查是否已同意隐私协议
    val hasAgreedPrivacy by PrivacyStore.agreed(ctx).collectAsStateWithLifecycle(false)
    
    // The first composition uses the initial value false until the store emits, so the consent
    // branch runs until a stored true arrives.
    if (!hasAgreedPrivacy) {
        // This flag is remembered only inside this branch, so it resets whenever consent changes
        // and the branch leaves composition.
        var showPrivacyPolicy by remember { mutableStateOf(false) }

        // 显示隐私协议同意界面
        PrivacyAgreementScreen(
            onAgreed = {
                scope.launch {
                    // 用户同意后，立即初始化必要组件
                    CrashReporter.initIfConfigured(ctx)
                    // Storing consent makes the agreed flow emit true, which opens the app.
                    agreePrivacy(ctx)
                    // Collecting suspends this coroutine for as long as the flow keeps emitting;
                    // each stored value goes into the cache the interceptor reads.
                    MockModeStore.flow(ctx).collect { MockModeStore.mockEnabled = it }
                }
            },
            onOpenPrivacyPolicy = { showPrivacyPolicy = true }
        )
        
        // 显示协议详情对话框
        if (showPrivacyPolicy) {
            // The dialog only shows fixed text, and both of its buttons just close it.
            AlertDialog(
                onDismissRequest = { showPrivacyPolicy = false },
                confirmButton = {
                    TextButton(onClick = { showPrivacyPolicy = false }) {
                        Text("知道了")
                    }
                },
                title = { Text("隐私政策") },
                text = { Text("请阅读隐私政策后再继续使用。") }
            )
        }
        
        // Returning early keeps the navigation, effects and view model below from being created
        // before consent. When the flow emits true, recomposition takes the path below.
        return
    }
    
    // The navigation controller is remembered, so the back stack survives recomposition.
    val nav = rememberNavController()

    // 获取Activity级别的MainViewModel
    val mainViewModel: MainViewModel = hiltViewModel()

    // 全局更新状态管理
    var appUpdateInfo by remember { mutableStateOf<AppUpdateManager.UpdateInfo?>(null) }
    // This flag is set by the download callback and cleared by the resume observer or by
    // dismissing the dialog. It has no effect while appUpdateInfo is null, because the dialog is
    // composed only when info is present.
    var showAppUpdateDialog by remember { mutableStateOf(false) }
    
    // 注册全局下载事件回调
    DisposableEffect(Unit) {
        // The manager holds this lambda, which writes into this composition's state. Only
        // DOWNLOAD_COMPLETE events that carry updateInfo change anything.
        AppUpdateManager.setDownloadEventCallback { event: AppUpdateManager.DownloadEvent ->
            when (event.type) {
                AppUpdateManager.DownloadEventType.DOWNLOAD_COMPLETE -> {
                    // 下载完成，记录更新信息
                    event.updateInfo?.let { info ->
                        appUpdateInfo = info
                        // 需要提示时，自动显示安装对话框
                        if (AppUpdateManager.shouldShowUpdateDialog(ctx, info)) {
                            // The info is always stored, but the dialog opens only when the
                            // manager says to prompt. Otherwise the info waits with show set to
                            // false.
                            showAppUpdateDialog = true
                        }
                    }
                }
                else -> {}
            }
        }
        // Clearing the callback stops the manager from writing into state that belongs to a
        // disposed composition.
        onDispose { AppUpdateManager.setDownloadEventCallback(null) }
    }
    
    // 版本检测：应用启动和恢复时自动比较版本号
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect is keyed on the owner, so the observer is moved over if the owner changes.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // 应用恢复时检测版本是否发生变化
                val currentVersion = AppUpdateManager.getLocalVersionName(ctx)
                // An empty stored value means no version has been recorded yet.
                val lastVersion = AppUpdateManager.getLastKnownVersion(ctx)
                
                // For example, last "1.2.0" and current "1.3.0" clears the dialog, the badge,
                // pending info and the ignored version. Equal versions, or an empty last version,
                // skip straight to saving.
                if (lastVersion.isNotEmpty() && currentVersion != lastVersion) {
                    // 版本发生变化！清除所有更新状态
                    showAppUpdateDialog = false
                    appUpdateInfo = null
                    AppUpdateManager.clearUpdateBadge(ctx)
                    AppUpdateManager.clearPendingUpdateInfo(ctx)
                    AppUpdateManager.clearIgnoredVersion(ctx)
                }
                
                // 更新已记录的版本号
                AppUpdateManager.saveLastKnownVersion(ctx, currentVersion)
            }
        }
        
        // Lifecycle observers are caught up to the current state when added, so ON_RESUME arrives
        // at once if the owner is already resumed.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            // Removing the observer on dispose stops a stale observer from writing state after
            // leaving composition.
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    
    // 初始化：必要组件 + 读取 mock 模式
    LaunchedEffect(Unit) {
        // 初始化崩溃监控
        CrashReporter.initIfConfigured(ctx)
        // 读取 Mock 模式设置
        MockModeStore.flow(ctx).collect { MockModeStore.mockEnabled = it }
    }

    // This is observed as state, so a change of destination recomposes the bar visibility below.
    val backStack by nav.currentBackStackEntryAsState()
    val currentRoute = backStack?.destination?.route
    // The bar shows on the top-level routes and on any route under "dashboard/". It is hidden on
    // login, about, agreement, member, report and desk.
    val showBottomBar = currentRoute in BOTTOM_BAR_ROUTES || (currentRoute?.startsWith("dashboard/") == true)

    // imePadding lifts the whole scaffold above the soft keyboard.
    Scaffold(
        modifier = Modifier.imePadding(),
        bottomBar = {
            if (showBottomBar) {
                // Selecting a tab goes through switchTab, so each tab's back stack is saved and
                // restored.
                QdtBottomBar(currentRoute, onTabSelected = { tab -> nav.switchTab(tab) })
            }
        }
    ) { padding ->
        NavHost(navController = nav, startDestination = Routes.GUEST, modifier = Modifier.padding(padding)) {
            // GUEST is the start destination, and the bottom bar shows it as the activity tab.
            composable(Routes.GUEST) { guestScreen(nav) }
            // Login gets the view model obtained once above, not one scoped to this destination.
            composable(Routes.LOGIN) { loginScreen(viewModel = mainViewModel, nav = nav) }
            composable(Routes.ACTIVITY) { activityScreen(nav) }
            composable(Routes.CHECKIN) { checkinScreen(nav) }
            composable(Routes.DASHBOARD_PICKER) { dashboardPickerScreen(nav) }
            composable(Routes.DASHBOARD) { entry ->
                dashboardScreen(nav, entry)
            }
            composable(Routes.SETTINGS) { settingsScreen(scope, ctx, nav) }
            composable(Routes.ABOUT) { aboutScreen(nav) }
            // Both arguments are declared as strings, and agreementScreen reads them from the
            // entry.
            composable(Routes.AGREEMENT_VIEWER,
                arguments = listOf(
                    navArgument("title") { type = NavType.StringType },
                    navArgument("fileName") { type = NavType.StringType }
                )
            ) { entry -> agreementScreen(nav, entry) }
            // These screens receive the back-stack entry and get no navigation controller.
            composable(Routes.MEMBER) { entry -> memberScreen(entry) }
            composable(Routes.REPORT) { entry -> reportScreen(entry) }
            composable(Routes.DESK) { deskScreen(nav) }
        }
        
        // 更新对话框
        appUpdateInfo?.let { info ->
            AppUpdateDialog(
                updateInfo = info,
                show = showAppUpdateDialog,
                onDismiss = { showAppUpdateDialog = false }
            )
        }
    }
}

/**
 * Builds one item per TopTab entry in enum order.
 */
@Composable
private fun QdtBottomBar(currentRoute: String?, onTabSelected: (TopTab) -> Unit) {
    NavigationBar {
        TopTab.entries.forEach { tab ->
            val selected = currentRoute == tab.route || (currentRoute == Routes.GUEST && tab == TopTab.ACTIVITY)
            // DASHBOARD also counts as selected on "dashboard/" routes. Its icon is BarChart on
            // Android Q and above, and Star below that.
            NavigationBarItem(
                selected = selected || (tab == TopTab.DASHBOARD && (currentRoute?.startsWith("dashboard/") == true)),
                onClick = { onTabSelected(tab) },
                icon = {
                    Icon(
                        if (tab == TopTab.DASHBOARD && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) Icons.Filled.BarChart else if (tab == TopTab.DASHBOARD) Icons.Filled.Star else tab.icon,
                        contentDescription = tab.label
                    )
                },
                label = { 
                    Text(
                        tab.label,
                        style = QdtTextStyles.BottomNav
                    ) 
                }
            )
        }
    }
}

// 切换底部标签：回到起始页并保存/恢复各标签的状态
private fun NavHostController.switchTab(tab: TopTab) {
    // Navigating to a tab's route pops to the graph start, saving state along the way.
    navigate(tab.route) {
        // saveState keeps the popped tab's stack so that restoreState can bring it back on return.
        popUpTo(graph.findStartDestination().id) { saveState = true }
        // launchSingleTop stops the same tab being stacked twice when it is tapped again.
        launchSingleTop = true
        restoreState = true
    }
}

/**
 * Dashboard detail routes are matched by prefix in QdtApp, not listed in this set.
 */
private val BOTTOM_BAR_ROUTES = setOf(Routes.GUEST, Routes.ACTIVITY, Routes.CHECKIN, Routes.DASHBOARD_PICKER, Routes.SETTINGS)
