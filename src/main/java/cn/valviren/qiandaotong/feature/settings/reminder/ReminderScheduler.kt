/*
 * Turns a check-in start time into a one-shot delayed WorkManager job for each activity. Each job
 * has a unique name built from the activity id, so scheduling again replaces that job and cancel
 * removes it.
 */
package cn.valviren.qiandaotong.feature.settings.reminder

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 签到本地提醒调度器。
 *
 * 把“签到开始时间 - 提前量”转成延迟时长排队 [CheckinReminderWorker]。
 * 过去时间不入队（无有效延迟），避免触发瞬时通知。
 */
@Singleton
class ReminderScheduler @Inject constructor() {

    fun schedule(
        activityId: Long,
        title: String,
        checkinStart: Long,
        leadMinutes: Long = 15L,
    ) {
        // Example: a start at now + 20 min with the default 15-minute lead gives a delay of about
        // 300000 ms.
        val triggerAt = checkinStart - leadMinutes * 60_000L
        val delay = triggerAt - System.currentTimeMillis()
        // A reminder already queued for this activity is for an older start, so it is dropped.
        if (delay <= 0L) { // 已过时，不调度瞬时提醒
            cancel(activityId)
            return
        }

        val input = Data.Builder()
            .putString(CheckinReminderWorker.KEY_TITLE, title)
            .putLong(CheckinReminderWorker.KEY_ACTIVITY_ID, activityId)
            .build()
        val request = OneTimeWorkRequest.Builder(CheckinReminderWorker::class.java)
            .setInitialDelay(delay, TimeUnit.MILLISECONDS)
            .setInputData(input)
            .addTag(TAG)
            .build()
        // REPLACE drops any pending job with the same name, so only the newest start time for an
        // activity fires.
        WorkManager.getInstance().enqueueUniqueWork(
            workName(activityId),
            ExistingWorkPolicy.REPLACE,
            request,
        )
    }

    fun cancel(activityId: Long) {
        WorkManager.getInstance().cancelUniqueWork(workName(activityId))
    }

    /**
     * Activity 42 yields "checkin_reminder_42".
     */
    private fun workName(activityId: Long) = "${TAG}_$activityId"

    companion object {
        const val TAG = "checkin_reminder"
    }
}
