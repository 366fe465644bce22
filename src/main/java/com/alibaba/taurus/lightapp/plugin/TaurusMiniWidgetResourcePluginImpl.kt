/*
 * Fetches a mini-widget plugin package over RPC and passes the result to the runtime's callback.
 * getPluginPackage stamps the request with the app's bundle id, picks one of two endpoint paths
 * from a remote config switch, and sends the request with environment headers. The reply goes to
 * PluginPackageCallback, which holds the path for logging and the caller's callback. Both success
 * and failure also emit a lightapp_get_plugin_package trace.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadRequest
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverPluginPackageDownloadResult
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetResourcePlugin
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import taurus.LoadCallback
import taurus.ResultCallback13
import taurus.RpcClient
import taurus.RpcTypedCallback
import taurus.ServiceLocator2
import taurus.TaurusEnvUtils
import taurus.TaurusLog4
import taurus.TraceLogger2

class TaurusMiniWidgetResourcePluginImpl: MiniWidgetResourcePlugin(), ModuleProxyBuilder {

    override fun build(): Any {
        return asMiniWidgetResourcePlugin();
    }

    override fun getPluginPackage(
        request: MiniAppAriverPluginPackageDownloadRequest?,
        callback: ResultCallback13<MiniAppAriverPluginPackageDownloadResult>?
    ): Boolean {
        TaurusLog4.logDebug("TaurusMiniWidgetResourcePluginImpl", "getPluginPackage")
        // The request is changed in place. A null request skips this and is still passed on as the
        // data.
        request?.bundleId = TaurusEnvUtils.getBundleId()

        var path = "/r/Adaptor/MiniAppExtI/getPluginPackage"
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        // A missing config service yields null, which counts as disabled just like false, so the
        // default path is kept.
        val grayEnabled = configService?.getBooleanValue("enable_gray_hybrid_api", false)
        if(grayEnabled == true){
            path = "/r/Adaptor/MiniAppZwddI/getPluginPackage"
        }

        val rpcService = ServiceLocator2.getService(RpcClient::class.java)
        val headers = TaurusEnvUtils.buildHeaders()
        // If no RpcClient is registered, nothing is sent and the callback is never called, but
        // true is still returned.
        rpcService?.invoke(
            (RpcRequestCondition.Builder().setPath(path)
                .setDataType(RpcDataType.PACK)
                .setData(request)
                .setHeaders(headers)
                .build()),
            MiniAppAriverPluginPackageDownloadResult::class.java,
            PluginPackageCallback(path, callback));
        return true;
    }

    /**
     * One instance is made per request, so each reply is logged with the path it was sent to.
     */
    class PluginPackageCallback(
        private val path: String,
        private val callback: ResultCallback13<MiniAppAriverPluginPackageDownloadResult>?
    ) : RpcTypedCallback<MiniAppAriverPluginPackageDownloadResult> {

        override fun onSuccess(res: MiniAppAriverPluginPackageDownloadResult?) {
            TaurusLog4.logVerbose(
                "TaurusMiniWidgetResourcePluginImpl",
                "path $path onSuccess"
            )

            // The caller gets the result before the plugin list is logged. Any exception from that
            // logging is caught and logged, so it cannot break the success path.
            callback?.onSuccess(res);
            try {
                if (res?.plugins != null && res?.plugins!!.size > 0) {
                    res?.plugins?.forEach {
                        TaurusLog4.logVerbose("TaurusMiniWidgetResourcePluginImpl", "plugin = $it")
                    }
                }
            } catch (t: Exception) {
                TaurusLog4.logErrorWithThrowable(
                    "TaurusMiniWidgetResourcePluginImpl",
                    "getPluginPackage", t
                )
            }
            TraceLogger2.logTagged("LightApp","lightapp_get_plugin_package",null)
        }

        override fun onError(message: String?, code: Int) {
            TaurusLog4.logError(
                "TaurusMiniWidgetResourcePluginImpl",
                "path $path onFailure,$message"
            )

            // Only callbacks that also implement LoadCallback hear about the failure, and they get
            // the message as both arguments. Any other callback, or a null one, gets no call, and
            // the error code is not passed on.
            if (callback is LoadCallback) {
                callback.onException(message, message, null);
            }

            TraceLogger2.logEventWithSub("LightApp","lightapp_get_plugin_package",message,message)
        }

    }

    fun asMiniWidgetResourcePlugin(): MiniWidgetResourcePlugin {
        return this;
    }
}
