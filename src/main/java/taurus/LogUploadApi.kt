/*
 * Sends a log upload request for one task by one of two routes. When shouldDowngrade is true, the
 * request goes to the ops log-content endpoint through the NetworkClient service, with account,
 * tenant, device and time-window parameters. Otherwise it is handed to LegacyUpgradeService. On
 * the ops route, UploadCallback turns the network response into a Boolean success or an ErrorInfo
 * on the caller's ResultCallback. Local failures report code "-1".
 */
package taurus

import android.text.TextUtils
import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.config.ConfigService

object LogUploadApi {
    const val TAG = "LogApiManager"

    /**
     * 降级开关：为true时通过OPS接口上报
     */
    private const val DOWNGRADE_KEY: String = "dg_holmeslog_notify_server_downgrade"

    /**
     * upload
     *
     * @param uploadInfoBean uploadInfoBean
     * @param callBack       callBack
     */
    fun upload(uploadInfoBean: MetaxRequestInfo, callBack: ResultCallback<Boolean>) {
        if (shouldDowngrade()) {
            uploadOps(uploadInfoBean, callBack)
        } else {
            uploadLegacy(uploadInfoBean, callBack)
        }
    }

    private fun uploadOps(uploadInfoBean: MetaxRequestInfo, callBack: ResultCallback<Boolean>) {
        try {
            UploadLogger.error(TAG, "ops_uploadLogMediaId")

            // An empty accessKey ends the request here, and the caller gets code "-1".
            if (TextUtils.isEmpty(uploadInfoBean.accessKey)) {
                UploadLogger.error(TAG, "uploadLogMediaIdToMetaX param is ")
                callBack.onError(ErrorInfo("-1", "ops accessKey is empty"))
                return
            }

            val cs = ServiceLocator.getService(ConfigService::class.java)
            // Stays empty when no config service exists, so the request is built with an empty
            // base URL.
            var url: String? = ""
            if (cs != null) {
                url = cs.envConfig.getUrl(2)
            }
            val networkService =
                ServiceLocator.getService(NetworkClient::class.java)
            if (networkService != null) {
                // accountId falls back to an empty string when there is no user info; accessKey is
                // sent as mediaId.
                val builder = NetworkRequest.Builder()
                    .setBaseUrl(url)
                    .putParam("accountId", if ((LoginManager.getInstance().userInfo != null)) LoginManager.getInstance().userInfo.accountId else "")
                    .putParam("tenantId", LoginManager.getInstance().tenantId)
                    .putParam("mediaId", uploadInfoBean.accessKey)
                    .putParam("deviceId", DeviceInfo.getInstance().deviceId)
                    .putLongParam("startTime", uploadInfoBean.startTime)
                    .putLongParam("endTime", uploadInfoBean.endTime)
                    .putParam("platform", "android")
                    .setPath("/gov-ding-ops/log/content/upload")

                // region "0" means no log id; any other value, including null, is sent as logId.
                if (!TextUtils.equals("0", uploadInfoBean.region)) {
                    builder.putParam("logId", uploadInfoBean.region)
                }
                val networkRequest = builder.build()
                networkService.sendAsyncCallback(
                    networkRequest,
                    String::class.java,
                    UploadCallback(callBack)
                )
            } else {
                UploadLogger.error(TAG, "networkService is null")
                // Without a network client, the caller gets code "-1" right away.
                callBack.onError(ErrorInfo("-1", "ops networkService is null"))
            }
        } catch (e: Exception) {
            UploadLogger.error(TAG, e.message)
            // Any exception while building or sending is reported with code "-1" and an "ops:"
            // prefix on the message.
            callBack.onError(ErrorInfo("-1", "ops:" + e.message))
        }
    }

    private fun uploadLegacy(uploadInfoBean: MetaxRequestInfo, callBack: ResultCallback<Boolean>) {
        LegacyUpgradeService.upload(uploadInfoBean, callBack)
    }

    fun shouldDowngrade(): Boolean {
        // Downgrade is forced whenever MetaxUtils.isMetaxEnabled is true; otherwise the app_config
        // switch decides.
        return if (MetaxUtils.isMetaxEnabled()) true else ConfigSwitchUtils.getBooleanSwitch(
            "app_config",
            DOWNGRADE_KEY
        )
    }

    private class UploadCallback(callBack: ResultCallback<Boolean>) :
        ResponseCallback4<String>() {
        private val callBack: ResultCallback<Boolean>?

        init {
            this.callBack = callBack
        }

        override fun onSuccess(result: String?) {
            UploadLogger.info(TAG, "uploadLogMediaId networkService is success:result=$result")

            // Any successful response counts as success; the response body is only logged.
            if (callBack != null) callBack.onSuccess(true)
        }

        override fun onError(error: ErrorInfo) {
            UploadLogger.error(TAG, "uploadLogMediaId networkService is error:" + error.errorMsg)
            if (callBack != null) callBack.onError(error)
        }
    }
}
