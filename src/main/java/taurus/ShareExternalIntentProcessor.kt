/*
 * Entry point for share intents from other apps. It accepts every intent and drops ACTION_SEND
 * intents relaunched from the recent-tasks history. It enforces a maximum number of shared items
 * and otherwise hands the intent to ShareIntentHandler. Each outcome inside the try reports once
 * through callback.onCallback.
 */
package taurus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.alibaba.dinggov.util.ToastUtil
import com.alibaba.taurus.config.ConfigService

/**
 * 外部分享 Intent 处理入口
 */
object ShareExternalIntentProcessor : ExternalIntentProcessor {

    const val TAG = "ShareExternalIntentProcessor"

    override fun accepts(context: Context, intent: Intent): Boolean {

        return true
    }

    override fun processIntent(context: Context, intent: Intent, callback: ExternalIntentProcessor.ProcessorCallback) {

        // The context must be an Activity. This cast happens before the try, so any other context
        // throws out of processIntent.
        val activityHolder = ShareActivityHolder(context as Activity)
        val externalShareHandler = ShareIntentHandler(activityHolder)


        try{

            // 从最近任务中重新打开的分享 intent 不再重复处理
            ShareLog.debug(TAG, "intent flag and:" +(intent.flags and (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)))
            ShareLog.debug(TAG, "intent flag:" +(intent.flags))

            // Only ACTION_SEND, matched ignoring case, is skipped. Other actions launched from
            // history go on.
            if ((intent.flags and (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY && intent.action.equals(Intent.ACTION_SEND, true)) {
                ShareLog.debug(TAG, "此时是从任务栈里面出来的 且是分享,不需要处理")
                callback.onCallback(false)
                return
            }


            val sharedUris: MutableList<Uri?>? = ShareUtils.getSharedUris(intent)

            val strMaxNum = context.getString(R.string.share_config_choose_max_num)
            // 12 is used when the resource string is not a number.
            var maxNum = 12;
            try {
                maxNum = strMaxNum.toInt()
            }catch (e:Exception){
            }

            var configNum: Int = getMaxShareNum(maxNum)

            ShareLog.debug(TAG,"remoteNum:" + configNum)

            // With resource "9" and remote "0" the limit is 9; with remote "20" it is 20. A remote
            // value that is not a number falls back inside getMaxShareNum.
            if(configNum<=0) configNum = maxNum;


            // A null list makes the !! throw, and the catch turns that into false. Too many items
            // shows the limit and reports true without handling the intent, for example 25 items
            // against a limit of 20.
            if (sharedUris?.size!! > configNum) {
                //如果文件数量大于配置的最大分享数量，就提示配置的最大分享数量
                val msg: String = String.format(context.getString(R.string.system_share_choose_max_num_tip), configNum)

                ToastUtil.show(context, 2, msg)
                //out of system file count
                callback.onCallback(true)
                return
            }

            val result: Boolean = externalShareHandler.handleIntent(intent)
            callback.onCallback(result)
        } catch (e:Exception) {
            ShareLog.debug(TAG, "分享异常:"+e.message)
            callback.onCallback(false)

        }

    }

    private fun getMaxShareNum(def: Int): Int {
        var configNum = def

        val configService: ConfigService? = ServiceLocator2.getService(ConfigService::class.java)
        if (configService != null) {
            try {
                var strNum: String = configService.getStringForKey("app_config", "share_config_choose_max_num", def.toString())
                configNum = strNum.toInt()
            } catch (e: Exception) {
            }
        }
        return configNum

    }


}
