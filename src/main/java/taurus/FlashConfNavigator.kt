/*
 * Entry point, callable from Java, that hands a join intent to the shared FlashConfEngine
 * instance.
 */
package taurus

import com.alibaba.android.teleconf.mozi.activity.JoinConfIntent

object FlashConfNavigator {
    const val TAG = "FlashConfNavigator"

    @JvmStatic
    fun navToJoinFlashConf2(joinConfIntent: JoinConfIntent?) {
        // The call is logged before the null check, so null intents also leave a trace.
        DebugLog2.log(TAG, "navToJoinFlashConf() called with: joinConfIntent = [$joinConfIntent]")
        if (joinConfIntent == null) {
            return
        }
        FlashConfEngine.joinConf(joinConfIntent)
    }
}
