/*
 * Starts Bugly crash reporting at most once when a Bugly App ID was built in. Caught exceptions
 * are forwarded only after that start has succeeded, so initIfConfigured must run before
 * postCaught has any effect.
 */
package cn.valviren.qiandaotong.crash

import android.content.Context
import android.util.Log

import cn.valviren.qiandaotong.BuildConfig

import com.tencent.bugly.crashreport.CrashReport

/**
 * Bugly 崩溃上报初始化。
 *
 * 未配置 Bugly App ID（local.properties）时 no-op，应用照常运行。
 */
object CrashReporter {

    private const val TAG = "CrashReporter"

    /**
     * Stays false when the ID is blank, so a later call checks the ID again and postCaught keeps
     * dropping exceptions.
     */
    private var initialized = false

    /**
     * 初始化 Bugly；App ID 为空时跳过。重复调用无副作用。
     */
    fun initIfConfigured(context: Context) {
        if (initialized) return
        val id = BuildConfig.BUGLY_APP_ID
        if (id.isBlank()) {
            Log.i(TAG, "BUGLY_APP_ID 未配置（local.properties），跳过初始化")
            return
        }
        // debug 构建时开启 Bugly 调试模式
        CrashReport.initCrashReport(context.applicationContext, id, BuildConfig.DEBUG)
        initialized = true
    }

    /**
     * 上报已捕获的异常（非崩溃类）。未初始化时 no-op。
     */
    fun postCaught(throwable: Throwable) {
        if (initialized) {
            CrashReport.postCatchedException(throwable)
        }
    }
}
