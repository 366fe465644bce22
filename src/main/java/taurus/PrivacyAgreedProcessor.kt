/*
 * Holds the start-up chain until the user has accepted the privacy agreement. If acceptance is
 * still required, process registers a local broadcast receiver and opens PrivacyActivity. The
 * chain resumes only when that receiver gets the agreement-done action; it then starts
 * LaunchManager and reports (false, false, intent). When no acceptance is needed, the callback
 * fires at once.
 */
package taurus

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.taurus.activity.PrivacyActivity

class PrivacyAgreedProcessor : IntentProcessor {

    /**
     * The receiver waiting for the agreement result. It is kept so that a repeated process call
     * can drop the old one, and it is cleared once it fires.
     */
    private var agreementReceiver: BroadcastReceiver? = null

    override fun getTag(): String = "PrivacyAgreedProcessor"

    override fun shouldHandle(context: Context, intent: Intent): Boolean = true

    override fun getHookPoint(): String = "onCreateBlock"

    override fun process(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        TaurusLogger4.debug(getTag(), getTag())
        // 判断是否同意协议，
        if (PrivacyAgreementHelper.isAgreementRequired(context.applicationContext)) {
            // 未同意，拉起协议，同时等待如果同意完成，继续后面的逻辑。
            val appContext = context.applicationContext
            // Registered on the application context before PrivacyActivity is launched, so the
            // receiver is in place before the agreement screen can send its result.
            registerAgreementReceiver(appContext, intent, callback)
            val agreementIntent = Intent(context, PrivacyActivity::class.java)
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                agreementIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(agreementIntent)
        } else {
            // 已同意，继续后面的流程
            callback(false, false, intent)
        }
    }

    private fun registerAgreementReceiver(
        context: Context,
        intent: Intent,
        callback: (Boolean, Boolean, Intent) -> Unit
    ) {
        // Unregisters any earlier receiver first, so only the newest pending callback can resume
        // the chain.
        agreementReceiver?.let { LocalBroadcastManager.getInstance(context).unregisterReceiver(it) }
        LocalBroadcastManager.getInstance(context)
                .registerReceiver(
                        object : BroadcastReceiver() {
                            override fun onReceive(context: Context, receivedIntent: Intent) {
                                if (
                                        "com.alibaba.taurus.user.agreement.done" ==
                                                receivedIntent.action
                                ) {
                                    // LaunchManager.start() is called before the chain resumes.
                                    LaunchManager.getInstance().start()
                                    callback(false, false, intent)
                                    // The receiver unregisters itself after the first matching
                                    // broadcast, so each registration resumes the chain at most
                                    // once.
                                    LocalBroadcastManager.getInstance(context)
                                            .unregisterReceiver(this)
                                    agreementReceiver = null
                                }
                            }
                        }.also { agreementReceiver = it },
                        IntentFilter("com.alibaba.taurus.user.agreement.done")
                )
    }
}
