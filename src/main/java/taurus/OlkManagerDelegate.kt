/*
 * Forwards network-scene requests to a system service that is reached only through reflection. The
 * static authenticate call hands a callback Messenger to a content provider, and the reply,
 * handled on the main looper, sets a process-wide flag. Each public request runs inside a
 * ThreadDispatcher block, where checkInit2 refuses work until that flag is set and otherwise looks
 * up the service singleton and its request(Bundle) method once per delegate. invokeOlkMethod then
 * sends a Bundle holding a function name and its arguments, and maps the returned code to a
 * callback code and a statistics report.
 */
package taurus

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Messenger
import com.alibaba.android.teleconf.thirdparty.oppo.IOlkManager
import com.alibaba.android.teleconf.thirdparty.oppo.OppoOlkStatistics
import com.alibaba.doraemon.Doraemon
import java.lang.reflect.Method
import kotlin.Lazy

/**
 * 委托OlkManager实现，包含第三方框架创建关联、方法调用。
 */
class OlkManagerDelegate : IOlkManager {

    /**
     * Service singleton and its request method, filled together by checkInit2 and both null until
     * an init succeeds. Callers use them only after checkInit2 returns 0.
     */
    private var olkManager: Any? = null
    private var requestMethod: Method? = null
    /**
     * Set after the first completed lookup whether it worked or not, so a failed lookup is never
     * repeated by this delegate.
     */
    private var initAttempted = false
    /**
     * Result codes passed to callbacks unchanged; any other code reaches the callback as 500.
     */
    private val successResultCodes: List<Int> = listOf(
        0, 1, 100, 200, 300, 400, 500
    )

    companion object {
        // Shared by all delegates, written by the main-looper handler and read inside request
        // blocks, hence Volatile. It is never reset to false.
        @Volatile
        private var authenticated = false

        // 设置APP网络状态。bundleMap包含：delay = true或false。
        private const val SET_AP_STATE_METHOD = "setApState"
        // 设置APP上下行带宽。bundleMap包含： rxBw = int, txBw = int, 单位kbs 。
        private const val SET_AP_BANDWIDTH_METHOD = "setApBandwidth"
        // 设置APP实时事件。bundleMap包含：event = int。
        private const val SET_REAL_TIME_EVENT_METHOD = "setRealTimeEvent"

        // Built on first use, so the handler is only created once authentication first runs.
        private val handler: Lazy<Handler> = lazy {
            object : Handler(MainThreadHandler.get().looper) {
                override fun handleMessage(msg: Message) {
                    super.handleMessage(msg)
                    // A missing or non-Int result_code yields null, which counts as a failure.
                    val resultCode = msg.data?.get("result_code") as? Int
                    DebugLog.logDebug(
                        OlkConstants.TAG,
                        "authenticate(): resultCode=[$resultCode]."
                    )
                    // Only 1001 sets the flag. Every other code, including null, is reported as a
                    // failure together with that code.
                    if (resultCode != null && 1001 == resultCode) {
                        authenticated = true
                        OppoOlkStatistics.report(OppoOlkStatistics.Message.AuthenticatedSuccess)
                    } else {
                        OppoOlkStatistics.report(OppoOlkStatistics.Message.AuthenticatedFailed, resultCode)
                    }
                }
            }
        }

        private val authHandler: Handler get() = handler.value

        /**
         * 向系统能力提供方发起鉴权，结果通过回调Handler返回。
         */
        @JvmStatic
        fun authenticate() {
            // Only a successful reply stops repeats. Calls made while a reply is still pending
            // send another request.
            if (authenticated) {
                DebugLog.logDebug(OlkConstants.TAG, "authenticate(): authenticated already.")
                return
            }
            try {
                val cr = Doraemon.getContext().contentResolver
                val uri = Uri.parse("content://com.oplus.ocs.out.OpenCapabilityThirdProvider/oplus")
                val bundle = Bundle()
                // The Messenger's binder lets the provider reply into authHandler from another
                // process.
                bundle.putBinder("callback", Messenger(authHandler).binder)
                cr.call(uri, "auth", "OLK_CLIENT", bundle)
            } catch (e: Throwable) {
                DebugLog.logDebug(
                        OlkConstants.TAG,
                    "authenticate(): authenticated failed. msg = [{${e.message}}]"
                )
                OppoOlkStatistics.report(OppoOlkStatistics.Message.AuthenticatedNotSupport)
            }
        }
    }

    // 0: ready; 100: not authenticated; 500: init failed
    private fun checkInit2(): Int {
        // Authentication is checked before the init flag, so calls made before it succeeds return
        // 100 without using up the single init attempt.
        if (!authenticated) {
            return 100
        }
        if (olkManager != null && requestMethod != null) {
            return 0
        }
        if (initAttempted) {
            return 500
        }
        var clz: Class<*>? = null
        var instance: Any? = null
        var method: Method? = null
        try {
            DebugLog.logDebug(OlkConstants.TAG, "checkInit(): get OlkManager class.")
            clz = Class.forName("com.oplus.network.OlkManager")
            DebugLog.logDebug(
                OlkConstants.TAG,
                "checkInit(): get OlkManager class with clz = [$clz], get getInstance method."
            )
            // getInstance is static, so it is invoked with a null receiver and the context from
            // Doraemon.
            val getInstance = clz.getMethod("getInstance", Context::class.java)
            getInstance.isAccessible = true

            DebugLog.logDebug(
                OlkConstants.TAG,
                "checkInit(): get getInstance method with method = [$getInstance], get instance."
            )
            instance = getInstance.invoke(null, Doraemon.getContext())
            DebugLog.logDebug(
                OlkConstants.TAG,
                "checkInit(): getInstance with instance = [$instance], get request method."
            )
            method = clz.getMethod("request", Bundle::class.java)
            method.isAccessible = true
            DebugLog.logDebug(
                OlkConstants.TAG,
                "checkInit(): get request method with requestMethod = [$method], init complete."
            )
        } catch (e: Exception) {
            // If RuntimeChecks rethrows, initAttempted stays false and the next call tries again.
            // Otherwise both values are cleared, so instance is never kept without its method.
            RuntimeChecks.rethrowIfDebug(e)
            DebugLog.logDebug(
                OlkConstants.TAG,
                "init called with: exception: msg = [${e.message}], msg = [${e.stackTraceToString()}] "
            )
            method = null
            instance = null
        }
        initAttempted = true
        olkManager = instance
        requestMethod = method

        // Init statistics are reported only on the one call that performs the lookup.
        return if (olkManager != null && requestMethod != null) {
            OppoOlkStatistics.report(OppoOlkStatistics.Message.InitSuccess)
            0
        } else {
            OppoOlkStatistics.report(OppoOlkStatistics.Message.InitFailed)
            500
        }
    }

    override fun setAppNetworkState(value: Boolean, callback: IOlkManager.Callback?) {
        DebugLog.logDebug(
            OlkConstants.TAG,
            "setAppNetworkState() called with: isSlow = [$value], callback = [$callback]"
        )
        ThreadDispatcher.runInBackground {

            // Any non-zero init status, 100 or 500, reaches the callback as 500, so callers cannot
            // tell missing authentication from a failed lookup.
            if (checkInit2() != 0) {
                callback?.onResult(500)
                return@runInBackground
            }

            val bundle = Bundle()
            bundle.putString("function", SET_AP_STATE_METHOD)
            bundle.putBoolean("delay", value)

            // checkInit2 returns 0 only when both fields are non-null, so the !! operators hold
            // here.
            invokeOlkMethod(olkManager!!, requestMethod!!, SET_AP_STATE_METHOD, bundle, callback)
        }
    }

    override fun setAppComfortBandwidth(
        downstreamBandwidthKbps: Int,
        upstreamBandwidthKbps: Int,
        callback: IOlkManager.Callback?
    ) {
        DebugLog.logDebug(
            "OlkManagerDelegate",
            "setAppComfortBandwidth() called with: " +
                    "downstreamBandwidthKbps = [$downstreamBandwidthKbps], " +
                    "upstreamBandwidthKbps = [$upstreamBandwidthKbps], callback = [$callback]"
        )
        ThreadDispatcher.runInBackground {

            if (checkInit2() != 0) {
                callback?.onResult(500)
                return@runInBackground
            }

            val bundle = Bundle()
            bundle.putString("function", SET_AP_BANDWIDTH_METHOD)
            // rxBw carries downstream and txBw upstream, both in kbps; the video scene sends 16384
            // and 8192.
            bundle.putInt("rxBw", downstreamBandwidthKbps)
            bundle.putInt("txBw", upstreamBandwidthKbps)

            invokeOlkMethod(olkManager!!, requestMethod!!, SET_AP_BANDWIDTH_METHOD, bundle, callback)
        }
    }

    override fun sendRealTimeEvent(event: IOlkManager.AppNetworkSceneEvent, callback: IOlkManager.Callback?) {
        DebugLog.logDebug(OlkConstants.TAG, "sendRealTimeEvent() called with: event = [$event], callback = [$callback]")
        ThreadDispatcher.runInBackground {

            if (checkInit2() != 0) {
                callback?.onResult(500)
                return@runInBackground
            }

            val bundle = Bundle()
            bundle.putString("function", SET_REAL_TIME_EVENT_METHOD)
            // The event is sent as its int value, taken from getEventValue.
            bundle.putInt("event", event.getEventValue())

            invokeOlkMethod(olkManager!!, requestMethod!!, SET_REAL_TIME_EVENT_METHOD, bundle, callback)
        }
    }

    /**
     * Shared by the three requests: it invokes request(bundle) on the singleton, then reports the
     * outcome to both the callback and statistics.
     */
    private fun invokeOlkMethod(
        olkManager: Any,
        requestMethod: Method,
        methodName: String?,
        bundle: Bundle,
        callback: IOlkManager.Callback?
    ) {
        var resultCode: Int? = null
        try {
            // A null return, or a Bundle without a result key, reaches the callback as 500.
            val result = requestMethod.invoke(olkManager, bundle) as Bundle?
            if (result?.containsKey("result") == true) {
                resultCode = result.getInt("result")
                DebugLog.logDebug(OlkConstants.TAG, "$methodName called with: resultCode = [$resultCode]")
                // For example, a result of 1 reaches the callback as 1, while 7 reaches it as 500.
                if (successResultCodes.contains(resultCode)) {
                    callback?.onResult(resultCode)
                } else {
                    callback?.onResult(500)
                }
            } else {
                DebugLog.logDebug(OlkConstants.TAG, "$methodName called with: result = [null]")
                callback?.onResult(500)
            }
        } catch (e: Exception) {
            RuntimeChecks.rethrowIfDebug(e)
            DebugLog.logDebug(
                OlkConstants.TAG,
                "$methodName called with: exception: msg = [${e.message}], msg = [${e.stackTraceToString()}] "
            )
            callback?.onResult(500)
        }

        // Statistics count only 0 as success, so a listed code such as 200 reaches the callback
        // unchanged yet is reported as failed, with 200 attached.
        if (resultCode != null && 0 == resultCode) {
            OppoOlkStatistics.report(toStatisticsMessage(methodName, true))
        } else {
            OppoOlkStatistics.report(toStatisticsMessage(methodName, false), resultCode)
        }
    }

    /**
     * A null or unknown method name maps to EmptyMessage.
     */
    private fun toStatisticsMessage(methodName: String?, success: Boolean): OppoOlkStatistics.Message {
        return when (methodName) {
            SET_AP_STATE_METHOD -> {
                if (success) OppoOlkStatistics.Message.SetAppNetworkStateSuccess
                else OppoOlkStatistics.Message.SetAppNetworkStateFailed
            }
            SET_AP_BANDWIDTH_METHOD -> {
                if (success) OppoOlkStatistics.Message.SetAppBandwidthSuccess
                else OppoOlkStatistics.Message.SetAppBandwidthFailed
            }
            SET_REAL_TIME_EVENT_METHOD -> {
                if (success) OppoOlkStatistics.Message.SetAppRealtimeEventSuccess
                else OppoOlkStatistics.Message.SetAppRealtimeEventFailed
            }
            else -> OppoOlkStatistics.Message.EmptyMessage
        }
    }

}
