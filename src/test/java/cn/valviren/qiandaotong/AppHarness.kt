/*
 * Shared helpers for the Robolectric tests: launching MainActivity with stored consent and mock
 * switch preset, waiting on Compose text or on any condition while pumping the main looper, and
 * seeding data. StandInRule starts a QdtStandIn server before each test and points the app at it
 * through system properties. After the test it closes every activity that launchApp recorded, then
 * stops the server. The seeding helpers post JSON to that server through HttpURLConnection; for
 * check-ins they also write the app's local database, so the server and the device agree. The
 * looper helpers share runMainLooper, which alternates an idle of the main looper with a 20 ms
 * sleep until its predicate says stop.
 */
package cn.valviren.qiandaotong

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import cn.valviren.qiandaotong.core.database.DatabaseModule
import cn.valviren.qiandaotong.core.database.entity.CheckinRecordEntity
import cn.valviren.qiandaotong.core.network.MockModeStore
import cn.valviren.qiandaotong.core.rule.RiskRuleEngine
import cn.valviren.qiandaotong.feature.activity.ActivityEditViewModel
import cn.valviren.qiandaotong.ui.PrivacyStore
import java.math.BigDecimal
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.QdtStandIn

/**
 * A getter, so every read asks ApplicationProvider again and always sees the current test's
 * application.
 */
val appContext: Context get() = ApplicationProvider.getApplicationContext()

/** Starts the app as a user does, with the stored consent and mock switch given. */
fun launchApp(agreed: Boolean = true, mock: Boolean = true): ActivityScenario<MainActivity> {
    // Both stores are written and awaited before launch, so the first composition already reads
    // the given consent and mock values.
    runBlocking {
        PrivacyStore.setAgreed(appContext, agreed)
        MockModeStore.set(appContext, mock)
    }
    // Recording the scenario lets closeLaunchedApps close it even when the test never does.
    return ActivityScenario.launch(MainActivity::class.java).also { launched += it }
}

/**
 * One list for the whole test process; closeLaunchedApps empties it after each test that uses
 * StandInRule.
 */
private val launched = mutableListOf<ActivityScenario<MainActivity>>()

/** Closes what the test launched, so no composition outlives its test. */
fun closeLaunchedApps() {
    launched.forEach { it.close() }
    launched.clear()
}

/**
 * Polls the semantics tree until at least one node matches the text, exactly or as a substring;
 * waitUntil throws once timeoutMs passes without a match.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 10_000) =
    waitUntil(timeoutMs) { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }

/** The stand-in backend and update server on a free port, with the app's settings pointing at it. */
class StandInRule(
    private val versionCode: Int = 10000,
    private val versionName: String = "1.0.0",
    val apk: ByteArray = ByteArray(4096) { it.toByte() },
) : ExternalResource() {
    // Each call to start replaces this, so a test that restarts the server on a port gets a new
    // server object here.
    lateinit var server: QdtStandIn

    // Port 0 lets the system pick a free port; the URLs are then read back from the server itself.
    override fun before() = start(0)

    /** Starts (again) on [port]; 0 picks a free one. */
    fun start(port: Int) {
        server = QdtStandIn(port, versionCode, versionName, apk)
        // Both properties are set before the test body runs, so an app launched afterwards sees
        // them; a later start(port) overwrites them.
        System.setProperty("qdt.api.baseUrl", server.apiBaseUrl())
        System.setProperty("qdt.update.host", server.baseUrl())
    }

    override fun after() {
        // Activities are closed while their server is still running, and only then is the server
        // stopped.
        closeLaunchedApps()
        server.stop()
    }

    /** Creates an activity on the stand-in as the app's create call would; returns its id. */
    fun createActivity(
        title: String = "周三例会", lat: Double = 36.6615, lng: Double = 117.02, radiusM: Int = 100,
        start: Long = System.currentTimeMillis() - 600_000, strategy: String = "{\"gps\":true}",
    ): Long {
        // The default window opens ten minutes before now and lasts two hours (7_200_000 ms), so a
        // check-in made now falls inside it; fenceLayers holds one layer equal to radiusM.
        val body = "{\"title\":\"$title\",\"address\":\"三楼\",\"latitude\":$lat,\"longitude\":$lng," +
            "\"radiusM\":$radiusM,\"fenceLayers\":[$radiusM],\"checkinStart\":$start," +
            "\"checkinEnd\":${start + 7_200_000},\"mode\":0,\"strategy\":$strategy,\"materials\":[]}"
        post("activity/create", body)
        // The new activity's id is taken as the last key of the server's activity map.
        return server.activities.keys.last()
    }

    /** Posts [json] to the stand-in's API [route] as the app does, checking it succeeded. */
    fun post(route: String, json: String) {
        val connection = URL(server.apiBaseUrl() + route).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.outputStream.use { it.write(json.toByteArray()) }
        // A body without "code":0 fails the check with IllegalStateException; for an error status,
        // HttpURLConnection's inputStream throws IOException, which also fails the test.
        check(connection.inputStream.use { String(it.readBytes()) }.contains("\"code\":0"))
    }
}

/** Opens the 活动 tab, whose list refreshes from the server until it shows [title], then [tab]. */
fun ComposeTestRule.refreshActivitiesThenOpen(tab: String, title: String = "周三例会") {
    // Waiting for the home text first makes sure the bottom bar exists; matching text together
    // with selectable picks the tab rather than other text with the same words.
    waitForText("今日签到")
    onNode(hasText("活动") and isSelectable()).performClick()
    waitForText(title)
    onNode(hasText(tab) and isSelectable()).performClick()
}

/** The device's location, as the system's last known fix. */
fun setDeviceLocation(lat: Double, lng: Double) {
    // Fine-location permission is granted so that the app may read the fix.
    shadowOf(appContext as Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
    // A device whose developer mock-location setting is off.
    Settings.Secure.putString(appContext.contentResolver, "mock_location", "0")
    // The fix is stamped now and given 5 m accuracy, so it is fresh and precise.
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat
        longitude = lng
        accuracy = 5f
        time = System.currentTimeMillis()
    }
    // Enabling GPS and setting its last known fix make LocationManager report this position for
    // that provider.
    shadowOf(appContext.getSystemService(LocationManager::class.java)).apply {
        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        setLastKnownLocation(LocationManager.GPS_PROVIDER, location)
    }
}

/** Polls [condition] while letting the main looper run, for work that ends outside Compose. */
fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) = runMainLooper(timeoutMs) { deadline ->
    val met = condition()
    // Trace: if the condition is met, the lambda returns false and the loop ends; if it is unmet
    // before the deadline, it returns true and polls again; if it is unmet after the deadline,
    // check throws IllegalStateException.
    check(met || System.currentTimeMillis() < deadline) { "condition not met in $timeoutMs ms" }
    !met
}

/** Advances the main looper's clock by [seconds], running what falls due, then lets Compose settle. */
fun ComposeTestRule.idleFor(seconds: Long) {
    // On Robolectric's paused main looper, idleFor moves the clock forward and runs tasks
    // scheduled within those seconds, so delayed work fires without waiting in real time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    waitForIdle()
}

/** Lets the main looper run for [ms], for work expected to change nothing. */
fun settle(ms: Long = 1_000) = runMainLooper(ms) { System.currentTimeMillis() < it }

private fun runMainLooper(ms: Long, goOn: (deadline: Long) -> Boolean) {
    // The deadline is in wall-clock time; with 20 ms sleeps, a 10_000 ms wait makes roughly 500
    // passes. settle uses this with a predicate that only checks the deadline, so it always waits
    // the full time.
    val deadline = System.currentTimeMillis() + ms
    while (goOn(deadline)) {
        // idle runs everything already due on the main looper, and the sleep gives background
        // threads time to post their results.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }
}

/** Fills the edit form's view model (title, a location, a one-hour window from [start]) and saves. */
fun ActivityScenario<MainActivity>.saveActivity(title: String, start: Long) = onActivity { activity ->
    ViewModelProvider(activity)[ActivityEditViewModel::class.java].apply {
        onTitleChange(title)
        // The coordinates are fixed, and the end is the start plus one hour (3_600_000 ms).
        onLocationChange(BigDecimal("36.66"), BigDecimal("117.02"))
        onStartChange(start)
        onEndChange(start + 3_600_000)
        save()
    }
}

/** From the 看板 tab's picker, opens the dashboard of the activity named [title]. */
fun ComposeTestRule.openDashboard(title: String = "周三例会") {
    refreshActivitiesThenOpen("看板", title)
    waitForText("选择活动")
    onNodeWithText(title).performClick()
}

/** Waits until the app's audit log holds an entry of [action]. */
fun waitForAuditLog(action: String) {
    val audit = DatabaseModule.provideDatabase(appContext).auditLogDao()
    // Each poll takes only the first emission of observeRecent and searches it for the action.
    waitFor { runBlocking { audit.observeRecent().first() }.any { it.action == action } }
}

/**
 * A check-in of [identityId] from its own device at [time], both on the stand-in and in the app's
 * local store; [outOfFence] puts it 4 km from the default activity's centre.
 */
fun StandInRule.seedCheckin(activityId: Long, identityId: String, time: Long, outOfFence: Boolean = false) {
    // When outOfFence is false, no coordinates are sent at all; the out-of-fence latitude 36.70 is
    // 0.0385 degrees north of the default 36.6615.
    post(
        "checkin/submit",
        "{\"activityId\":$activityId,\"identityId\":\"$identityId\",\"checkinTime\":$time," +
            (if (outOfFence) "\"latitude\":36.70,\"longitude\":117.02," else "") +
            "\"accuracyM\":5,\"deviceId\":\"d-$identityId\"}",
    )
    // The local row takes its flag straight from outOfFence and keeps null coordinates. Each
    // identity gets its own device id, "d-" plus the identity, so seeded check-ins never share a
    // device.
    val riskFlags = if (outOfFence) RiskRuleEngine.RISK_OUT_OF_FENCE else 0
    runBlocking {
        DatabaseModule.provideDatabase(appContext).checkinRecordDao().insert(
            CheckinRecordEntity(activityId = activityId, identityId = identityId, checkinTime = time, latitude = null, longitude = null, riskFlags = riskFlags),
        )
    }
}
