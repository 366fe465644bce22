/*
 * Reads and writes a per-user text-notification switch, keeping a local SharedPreferences copy in
 * step with the server over RPC. fetchNotificationType starts a new thread. It returns the stored
 * value if one exists and queries the server only when none does, caching the reply.
 * setNotificationType sends the new state, and SetNotificationCallback stores it once the RPC
 * succeeds. Both requests carry a device model built from the push token, package name, device id
 * and an optional security token. Every result, success or error, is posted to the main-thread
 * handler, so callers always receive callbacks on that thread.
 */
package taurus

import android.preference.PreferenceManager
import com.alibaba.dinggov.util.DeviceInfo
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.taurus.im.settings.msg.notification.models.NotificationSetResultModel
import com.alibaba.selrovel.alive.idl.xpn.models.UserDeviceModel

object NotificationConfigService {

    // 配置key，以"_im"结尾，不要修改，不然已保存的用户设置就无效了
    const val notificationTypeKey = "notification_type_im"

    private const val tag = "NotificationConfigService"
    /**
     * Timeouts are in milliseconds: 2 s for the set request and 5 s for the query.
     */
    private const val sendTimeout = 2000L
    private const val queryTimeout = 5000L
    private const val setNotificationPath = "/r/IDLUserDevice/setTextNotificationSign"
    private const val getNotificationPath = "/r/IDLUserDevice/getTextNotificationSign"

    /**
     * Returns at once; the callback fires later on the main thread with the stored or fetched
     * value.
     */
    fun fetchNotificationType(callBack: ResultCallback<Int>) {
        ActivityUtils.newThread("getNotificationConfig").start {
            fetchFromServer(callBack)
        }
    }

    // 本地有缓存时直接返回，否则请求服务端
    private fun fetchFromServer(callBack: ResultCallback<Int>) {
        // loadNotificationType returns -1 when the current user has no stored value, so any stored
        // value, including 0, skips the network.
        var notificationType = loadNotificationType()
        if (notificationType != -1) {
            postSuccess(callBack, notificationType)
        } else {
            val imRpcService = ServiceLocator2.getService(RpcClient::class.java)
            if (imRpcService != null) {
                // The query sends the device model as the request body, while the set request
                // below passes it inside a params array.
                imRpcService.invoke(RpcRequestCondition.Builder()
                        .path(getNotificationPath).requestBody(buildDeviceModel())
                        .dataType(RpcDataType.PACK).timeout(queryTimeout).build(),
                        Any::class.java, object : RpcCallback2<Any> {
                    override fun onSuccess(result: Any?) {
                        // The reply is read as a Number and narrowed to Int. It is cached before
                        // the callback fires, so a later fetch for the same user is served
                        // locally.
                        val intValue = (result as Number).toInt()
                        TaurusLog2.logDebug(tag, "result:" + intValue)
                        saveNotificationType(intValue)
                        postSuccess(callBack, intValue)
                    }

                    override fun onError(errorMsg: String) {
                        TaurusLog2.logDebug(tag, "errorMsg:" + errorMsg)
                        postError(callBack, errorMsg)
                    }
                })
            } else {
                TaurusLog2.logError(tag, "imRpcService is null")
                postError(callBack, "imRpcService is null")
            }
        }
    }

    /**
     * Reads straight from preferences without touching the network, and yields -1, not null, when
     * nothing is stored.
     */
    fun getCachedType(): Int? {
        return loadNotificationType()
    }

    /**
     * Unlike fetch, this starts the RPC on the caller's thread, and the local value changes only
     * after the server call succeeds.
     */
    fun setNotificationType(isOpen: Boolean, callBack: ResultCallback<Boolean>) {
        val imRpcService = ServiceLocator2.getService(RpcClient::class.java)
        if (imRpcService != null) {
            val params = ArrayList<Any>()
            params.add(buildDeviceModel())
            // The server receives the switch as 1 for open and 0 for closed.
            params.add(boolToInt(isOpen))
            imRpcService.invoke(RpcRequestCondition.Builder()
                    .path(setNotificationPath)
                    .requestBody(params.toTypedArray()).dataType(RpcDataType.PACK)
                    .timeout(sendTimeout).build(),
                    NotificationSetResultModel::class.java,
                    SetNotificationCallback(isOpen, callBack))
        } else {
            TaurusLog2.logError(tag, "imRpcService is null")
            postError(callBack, "imRpcService is null")
        }
    }

    private fun buildDeviceModel(): UserDeviceModel {
        var model: UserDeviceModel = UserDeviceModel()
        model.deviceToken = getPushToken()
        model.packageName = AppContext2.getApplication().packageName
        model.deviceId = DeviceInfo.getInstance().getDeviceId()
        // umidToken is set only when this service is registered; otherwise it keeps the model's
        // default.
        ServiceLocator2.getService(SecurityTokenHolder::class.java)?.run {
            model.umidToken = getToken()
        }
        return model
    }

    private fun getPushToken(): String? {
        var token = PreferenceManager.getDefaultSharedPreferences(AppContext2.getApplication()).getString("xpn_key_regid", null)
        // Logs only whether a token exists, printing *** in place of its value.
        TaurusLog2.logDebug(tag, "token:" + (if (token == null) null else "***"))
        return token
    }

    private fun saveNotificationType(notificationType: Int) {
        TaurusLog2.logDebug(tag, "更新sp, notificationType:" + notificationTypeKey + " isOpen:" + notificationType)
        val sp = PreferenceManager.getDefaultSharedPreferences(AppContext2.getApplication())
        // The key is prefixed with the current uid, so each account keeps its own setting; for uid
        // 123 it is 123_notification_type_im. apply() writes asynchronously.
        sp.edit().putInt(LoginManager.getInstance().getCurrentUid() + "_" + notificationTypeKey, notificationType).apply()
    }

    private fun loadNotificationType(): Int {
        var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext2.getApplication())
        return sharedPreferences.getInt(LoginManager.getInstance().getCurrentUid() + "_" + notificationTypeKey, -1)
    }

    /**
     * Posting through the main handler makes callback code run on the main thread, even when the
     * result came from the worker thread or an RPC reply.
     */
    private fun <T> postSuccess(callBack: ResultCallback<T>, result: T) {
        MainHandler2.getHandler().post { dispatchSuccess(callBack, result) }
    }

    private fun <T> dispatchSuccess(callBack: ResultCallback<T>, result: T) {
        callBack.onSuccess(result)
    }

    private fun <T> postError(callBack: ResultCallback<T>, error: String) {
        MainHandler2.getHandler().post { dispatchError(callBack, error) }
    }

    private fun <T> dispatchError(callBack: ResultCallback<T>, error: String) {
        // Every error is reported with code -1 and the message passed in.
        callBack.onError(ErrorInfo("-1", error))
    }

    /**
     * Keeps the requested state so it can be cached once the server answers.
     */
    class SetNotificationCallback(isOpen: Boolean, callback: ResultCallback<Boolean>) : RpcCallback2<NotificationSetResultModel> {

        private var isOpen: Boolean = false
        private var callBack: ResultCallback<Boolean>

        init {
            this.isOpen = isOpen
            this.callBack = callback
        }

        override fun onSuccess(notificationSetResultModel: NotificationSetResultModel?) {
            TaurusLog2.logDebug(tag, "notificationSetResultModel.errCode:" + notificationSetResultModel?.errCode)
            TaurusLog2.logDebug(tag, "notificationSetResultModel.errMsg:" + notificationSetResultModel?.errMsg)
            // errCode and errMsg are only logged; any onSuccess stores the requested state and
            // reports true.
            saveNotificationType(boolToInt(isOpen))
            postSuccess(callBack, true)
        }

        override fun onError(errorMsg: String) {
            TaurusLog2.logDebug(tag, "errorMsg:" + errorMsg)
            postError(callBack, errorMsg)
        }
    }

    private fun boolToInt(isOpen: Boolean) = if (isOpen) 1 else 0

}
