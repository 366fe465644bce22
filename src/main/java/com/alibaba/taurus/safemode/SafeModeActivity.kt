/*
 * Runs the recovery screen that SafeModeManager opens after repeated crashes. It reads the
 * SafeModeLevel extra, does the matching cleanup and then relaunches the app. Level 1 shows a
 * progress dialog, empties the internal and external cache directories and starts
 * InstantPatchManager2's upgrade. It then restarts after three seconds through the main handler.
 * Level 2 asks ActivityManager to clear all app user data and restarts at once. A restart
 * schedules the launcher intent with AlarmManager and then ends the process, so nothing after
 * restartApp runs. A small id-to-View cache sits alongside this flow.
 */
package com.alibaba.taurus.safemode

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.dinggov.ui.widget.TaurusProgressDialog
import com.alibaba.doraemon.utils.PendingIntentUtils
import com.alibaba.taurus.R
import taurus.AppContext2
import taurus.CacheDirProvider
import taurus.InstantPatchManager2
import taurus.MainHandler2
import kotlin.system.exitProcess

class SafeModeActivity : AppCompatActivity() {

    val viewCache: MutableMap<Int, View?> = mutableMapOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra, or one of another type, leaves safeLevel null, and the screen closes
        // without any cleanup.
        val model = intent.getSerializableExtra(SafeModeManager.EXTRA_SAFE_MODEL)
        val safeLevel = model as? SafeModeManager.SafeModeLevel
        if (safeLevel == null) {
            finish()
            return
        }else {
            Log.e(TAG, "------onCreate: ${safeLevel.level}------")
        }


        // Levels other than 1 and 2 match no branch, so the screen stays open and does nothing.
        when (safeLevel.level) {
            1 -> {
                TaurusProgressDialog().show(this, getString(R.string.dt_common_dealing))
                // Only the contents of each directory are deleted, not the directory itself; a
                // null from listFiles skips the step.
                cacheDir.listFiles()?.forEach {
                    CacheDirProvider.deleteFile(it)
                }
                externalCacheDir?.listFiles()?.forEach {
                    CacheDirProvider.deleteFile(it)
                }
                notifySafeModeEntered()
                // 延迟3秒自动重启
                MainHandler2.getHandler().postDelayed({ restartApp() }, 3000L)
            }
            2 -> {
                // 二级安全模式，直接清除所用数据之后重启
                (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).clearApplicationUserData()
                restartApp()
            }
        }
    }

    private fun restartApp() {
        // If the alarm service is unavailable, no relaunch is scheduled, but the process still
        // exits.
        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        if (alarmManager != null) {
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 for the
            // same launch intent before creating this one.
            val restartIntent = PendingIntent.getActivity(
                applicationContext, 0,
                intent, PendingIntentUtils.addMutableFlags(PendingIntent.FLAG_CANCEL_CURRENT, false)
            )
            // The indexing syntax calls AlarmManager.set with an RTC trigger 100 ms after now.
            alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = restartIntent
        }
        // The tracker is notified before exitProcess because no code runs after the process ends.
        AppStateTracker.getInstance().onAppExit()
        exitProcess(0)
    }

    private fun notifySafeModeEntered() {
        InstantPatchManager2.getInstance().startUpgrade(AppContext2.getApplication())
    }

    companion object {
        private const val TAG = "SafeModeActivity"
    }

    /**
     * Only views that were found are cached, so an id with no view is looked up again on every
     * call.
     */
    fun getCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            // 仅当 View 存在时才缓存
            if (view != null) viewCache[id] = view
        }
        return view
    }

    // 清空 View 缓存
    fun clearViewCache() {
        viewCache.clear()
    }
}
