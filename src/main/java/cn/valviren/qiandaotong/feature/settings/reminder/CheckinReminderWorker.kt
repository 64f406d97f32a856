/*
 * Posts one local notification when WorkManager runs the delayed job. doWork reads the title and
 * activity id that ReminderScheduler put in the input data. notify then registers the channel,
 * checks the permission, and builds and posts the notification. The companion keys are the
 * contract with the scheduler.
 */
package cn.valviren.qiandaotong.feature.settings.reminder

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * 签到开始前的本地提醒 Worker。
 *
 * 由 [ReminderScheduler] 调度，延迟到“签到开始时间 - 提前量”再发通知。本质是 [CoroutineWorker]，运行在 WorkManager
 * 后台执行上下文而非 Service。POST_NOTIFICATIONS 未授权时安静跳过，不抛异常。
 */
class CheckinReminderWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Missing input falls back to a generic title and id 0. Success is returned even when
        // nothing is shown, so WorkManager never retries the job.
        val title = inputData.getString(KEY_TITLE) ?: "签到活动"
        val activityId = inputData.getLong(KEY_ACTIVITY_ID, 0L)
        notify(applicationContext, title, activityId)
        return Result.success()
    }

    private fun notify(context: Context, title: String, activityId: Long) {
        createChannel(context)
        if (ActivityCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS,
            ) != PackageManager.PERMISSION_GRANTED
        ) return
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle("签到即将开始")
            .setContentText("「$title」的签到即将开始，请提醒参会人准时签到")
            .setAutoCancel(true)
            .build()
        // The notification id is the low 32 bits of the activity id, floored at 1, so both 0 and
        // 4294967296 map to 1. A repeat reminder with the same id replaces the one already shown.
        NotificationManagerCompat.from(context).notify(activityId.toInt().coerceAtLeast(1), notification)
    }

    private fun createChannel(context: Context) {
        val channel = NotificationChannel(
            CHANNEL_ID, "签到提醒", NotificationManager.IMPORTANCE_DEFAULT,
        ).apply { description = "活动签到开始前本地提醒" }
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_ACTIVITY_ID = "activityId"
        const val CHANNEL_ID = "checkin_reminder"
    }
}
