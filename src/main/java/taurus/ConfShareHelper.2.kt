/*
 * Shares a conference in one of two ways, depending on the running app's package. When the package
 * equals dingTalkPackage, it opens the message forward page with the conference id. Otherwise it
 * hands the share data to a single, lazily created ConfSharePlugin.
 */
package taurus

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.mozi.dialog.ShareConfSelectDialog

class ConfShareHelper {

    companion object {
        private const val dingTalkPackage: String = "com.alibaba.android.rimet"

        private const val TAG = "ConfShareHelper"
        /**
         * Kotlin's lazy is synchronized by default, so one plugin is created on the first external
         * share and reused afterwards.
         */
        private val pluginHolder = lazy { ConfSharePlugin() }

        @JvmStatic
        fun shareToDingTalk(
            activity: Activity?,
            shareData: ShareConfSelectDialog.ShareData?
        ) {
            if (activity == null || shareData == null) {
                TeleDebugLog.log(TAG, "shareToDingTalk: activity = [" + activity + "], params = [" + shareData + "]")
                return
            }
            //钉钉内部分享直接进转发
            if (dingTalkPackage == activity.packageName) {
                shareCard(activity, shareData)
            } else {
                getPlugin().share(activity, shareData)
            }
        }


        private fun shareCard(
            activity: Activity,
            shareParams: ShareConfSelectDialog.ShareData
        ) {
            val confId = shareParams.shareConfId
            // An empty or null conference id stops the share here; it is logged, and the user sees
            // nothing.
            if (TextUtils.isEmpty(confId)) {
                DDLog.c("ShareFunctionCard", "shareCard failed, confId is null")
                return
            }
            openShareIntent(activity, confId)
        }

        private fun openShareIntent(activity: Activity, confId: String?) {
            // Returns quietly when the activity is no longer valid, so no navigation starts from
            // it.
            if (!ActivityUtils.isActivityValid(activity)) {
                return
            }
            val bundle = Bundle()
            bundle.putString("conferenceId", confId)
            bundle.putString("k_conf_action", "conf_action_share")
            IMUtils.navToMsgForwardPage(
                activity,
                bundle,
                "intent_action_from_tele_conf",
                null
            )
        }

        private fun getPlugin(): ConfSharePlugin {
            return pluginHolder.value
        }


    }

}
