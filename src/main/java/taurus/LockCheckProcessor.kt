/*
 * Decides, on the "onCreateBlock" hook point, whether the app must show a lock check, then runs it
 * through whichever lock service is available. shouldHandle skips intents marked as coming from
 * login or sharing. Otherwise it relies on two flags kept current by a foreground/background
 * listener registered in init, and while the app has stayed in the foreground it only checks
 * notification deep links. process tries a LockExtension first, then AppLaunchVerifyService, and
 * passes the intent through when neither applies. Outcomes that log the user out report (true,
 * true) to stop the chain; all others report (false, false).
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.dingtalk.extension.api.ApiCallback
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.taurus.activity.HomeActivity
import com.aliwork.patternlock.PatternLockAuthActivity
import com.aliwork.patternlock.fingerprint.FingerPrintAuthActivity

class LockCheckProcessor : IntentProcessor {
    /**
     * Cleared on every background transition. It is set again by a foreground transition, unless a
     * home or lock screen is on top, or by shouldHandle when it asks for the lock.
     */
    private var isForegroundAlways = false
    /**
     * Set by the first foreground transition, and nothing in this class clears it. Until that
     * transition, shouldHandle asks for the lock unless the intent carries the login or share
     * extras.
     */
    private var nowIsForegroundAlways = false

    override fun getTag(): String = TAG

    override fun getHookPoint(): String = "onCreateBlock"

    override fun process(context: Context, intent: Intent, callback: (Boolean, Boolean, Intent) -> Unit) {
        val extensionApi = KeyValueStore2.getInstance().getService(LockExtension::class.java)
        val lockExtension = extensionApi
        // The extension is used only when it is present, the store reports it as not registered,
        // and it is enabled. It then owns the callback, and the fallback below is skipped.
        if (lockExtension != null && !KeyValueStore2.getInstance().isRegistered(lockExtension) && lockExtension.isEnabled()) {
            lockExtension.auth(context, LockExtensionCallback(callback, intent))
            return
        }
        val permissionLockApi = ServiceLocator2.getService(AppLaunchVerifyService::class.java)
        if (permissionLockApi != null) {
            // The context must be an Activity. Any other Context throws here, which inside
            // dispatch ends the chain through its error path.
            permissionLockApi.appLaunchVerify(context as Activity, AppLaunchVerifyCallback(callback, intent, context))
        } else {
            // With no verify service, the chain continues unchanged.
            callback(false, false, intent)
        }
    }

    override fun shouldHandle(context: Context, intent: Intent): Boolean {
        var isLoginIn = false
        var isShareFinish = false
        try {
            // If reading an extra throws, both flags stay false and control falls through to the
            // foreground check.
            isLoginIn = intent.getBooleanExtra("isLoginIn", false)
            isShareFinish = intent.getBooleanExtra("SHARE_FINISH", false)
        } catch (e: Exception) {
            TaurusLogger4.logThrowable(TAG, "handleIntent", e)
        }
        if (isLoginIn) {
            TaurusLogger4.debug(TAG, "是登录成功进来的 不需要唤起手势锁")
            return false
        } else if (isShareFinish) {
            TaurusLogger4.debug(TAG, "是分享成功进来的 不需要唤起手势锁")
            return false
        } else {
            // Trace: the app went to the background (isForegroundAlways false) and returned while
            // HomeActivity was on top, so the listener left the flag false. This call returns true
            // and sets the flag, and the next call finds both flags true and only checks
            // notification links.
            if (isForegroundAlways && nowIsForegroundAlways) {
                TaurusLogger4.debug(TAG, "没有进过后台 不需要唤起手势锁")
                return checkNotificationLock(intent)
            }
            TaurusLogger4.debug(TAG, "进过后台 则需要弹出lock")
            isForegroundAlways = true
            return true
        }
    }

    init {
        // Registers one listener per instance, and nothing here removes it. The listener runs on
        // tracker callbacks, not within dispatch, so the flags change between calls to
        // shouldHandle.
        AppStateTracker.getInstance().addAppStateListener(object : AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                TaurusLogger4.debug(TAG, "onAppForeground before nowIsForegroundAlways:$nowIsForegroundAlways")
                nowIsForegroundAlways = true
                TaurusLogger4.debug(TAG, "onAppForeground after nowIsForegroundAlways:$nowIsForegroundAlways")
                val topActivity = AppStateTracker.getInstance().getTopActivityRef().get() as Activity?
                if (topActivity !is HomeActivity && topActivity !is FingerPrintAuthActivity && topActivity !is PatternLockAuthActivity) {
                    TaurusLogger4.debug(TAG, "topActivity:$topActivity")
                    TaurusLogger4.debug(TAG, "onAppForeground before isForegroundAlways:$isForegroundAlways")
                    isForegroundAlways = true
                    TaurusLogger4.debug(TAG, "onAppForeground after isForegroundAlways:$isForegroundAlways")
                }
            }

            override fun onAppBackground() {
                TaurusLogger4.debug(TAG, "onAppBackground before isForegroundAlways:$isForegroundAlways")
                // Any trip to the background makes the next shouldHandle request the lock.
                isForegroundAlways = false
                TaurusLogger4.debug(TAG, "onAppBackground after isForegroundAlways:$isForegroundAlways")
            }
        })
    }

    // Shows the lock for a notification deep link while a lock screen is already in the activity stack.
    private fun checkNotificationLock(intent: Intent?): Boolean {
        try {
            TaurusLogger4.debug(TAG, "notificationMessageCheckLock")
            // Remote switch that defaults to on. When it is off, notification links never trigger
            // the lock here.
            val enable = ConfigSwitchUtils.getBooleanSwitchWithDefault("app_config", NOTIFICATION_CHECK_LOCK_KEY, "true")
            if (!enable) {
                return false
            }
            TaurusLogger4.debug(TAG, "notificationMessageCheckLock")
            // Only VIEW intents with a data URI qualify.
            if (intent == null || intent.action != "android.intent.action.VIEW" || intent.data == null) {
                TaurusLogger4.debug(TAG, "notificationMessageCheckLock intent is error")
                return false
            } else {
                val params = intent.data
                // from_page may repeat. For a data URI ending in
                // ?from_page=banner&from_page=from_notification, the list holds both values and
                // the second one matches.
                val fromPages = params?.getQueryParameters("from_page")
                if (fromPages == null || fromPages.isEmpty()) {
                    return false
                } else {
                    TaurusLogger4.debug(TAG, "notificationMessageCheckLock")
                    for (item in fromPages) {
                        if (item == "from_notification" &&
                            (AppStateTracker.getInstance().a(PatternLockAuthActivity::class.java) || AppStateTracker.getInstance().a(FingerPrintAuthActivity::class.java))) {
                            TaurusLogger4.debug(TAG, "notificationMessageCheckLock is from_notification")
                            return true
                        }
                    }
                }
            }
            return false
        } catch (e: Exception) {
            TaurusLogger4.debug(TAG, "notificationMessageCheckLock error: ${e.message}")
            return false
        }
    }

    private class LockExtensionCallback(
        private val callback: (Boolean, Boolean, Intent) -> Unit,
        private val intent: Intent
    ) : ApiCallback<Void> {
        override fun onSuccess(o: Void?) {
            onAuthSuccess(o)
        }

        /**
         * A failed extension auth logs the user out and reports interrupt and finish, which stops
         * later processors.
         */
        override fun onException(code: String?, msg: String?) {
            TaurusLogger4.info(TAG, "lockExtension auth failed, logout app! code=$code, msg = $msg.")
            LoginManager.getInstance().logout()
            callback(true, true, intent)
        }

        fun onAuthSuccess(resultData: Void?) {
            // On success, the chain continues with the original intent.
            callback(false, false, intent)
        }
    }

    private class AppLaunchVerifyCallback(
        private val callback: (Boolean, Boolean, Intent) -> Unit,
        private val intent: Intent,
        private val context: Context
    ) : AppLaunchVerifyListener {
        override fun onVerifyResult(code: Int, msg: String, verifyType: String) {
            TaurusLogger4.debug(TAG, "appLaunchVerify success code = $code, verifyType = $verifyType msg = $msg")
            when (code) {
                // This code and code 2 both open the login screen when a LoginLauncher is
                // available, log out, refresh the verify state and report (true, true).
                1000003 -> {
                    TaurusLogger4.debug(TAG, "VERIFY_FINGER_LOGOUT")
                    val loginLauncher = ServiceLocator2.getService(LoginLauncher::class.java)
                    if (loginLauncher != null) {
                        loginLauncher.launch(context, Bundle(), 0)
                    }
                    LoginManager.getInstance().logout()
                    PatternLockManager.getInstance().refreshVerifyState()
                    callback(true, true, intent)
                }
                2 -> {
                    TaurusLogger4.debug(TAG, "AUTH_IDENTIFY")
                    // Unlike the branch above, this one needs a registered GestureLockService and
                    // resets it before logging out.
                    val gestureLockService = ServiceLocator2.getService(GestureLockService::class.java)!!
                    gestureLockService.reset()
                    val loginLauncher2 = ServiceLocator2.getService(LoginLauncher::class.java)
                    if (loginLauncher2 != null) {
                        loginLauncher2.launch(context, Bundle(), 0)
                    }
                    LoginManager.getInstance().logout()
                    PatternLockManager.getInstance().refreshVerifyState()
                    callback(true, true, intent)
                }
                1000005 -> {
                    TaurusLogger4.debug(TAG, "VERIFY_FINGER_FAIL_FINAL")
                    // This code, like every code not listed, lets the chain continue without
                    // logging out.
                    callback(false, false, intent)
                }
                else -> {
                    callback(false, false, intent)
                }
            }
        }

        override fun onVerifyFailed(code: Int, verifyType: String) {
            TaurusLogger4.debug(TAG, "appLaunchVerify success code = $code, verifyType = $verifyType")
            // A failed verification refreshes the verify state but still continues the chain. A
            // cancellation continues without refreshing it.
            PatternLockManager.getInstance().refreshVerifyState()
            callback(false, false, intent)
        }

        override fun onVerifyCancelled(verifyType: String) {
            callback(false, false, intent)
        }
    }

    companion object {
        private const val TAG = "LockCheckProcessor"
        /**
         * Switch key read from the app_config group in checkNotificationLock.
         */
        private const val NOTIFICATION_CHECK_LOCK_KEY = "notification_check_lock"
    }
}
