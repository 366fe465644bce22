/*
 * Fetches a mini-app develop package over RPC. getPackage stamps the request with the bundle id,
 * builds cross-origin headers and invokes the registered RpcClient on a fixed path with the PACK
 * data type. The reply reaches PackageDownloadCallback2, which logs it, forwards a success to the
 * caller and records a trace event, while errors are only logged and traced. build() returns the
 * instance itself, typed as the service interface, for the module proxy.
 */
package taurus

import com.alibaba.fastjson.JSON
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageDownloadRequest
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageDownloadResult
import com.alibaba.lightapp.runtime.ariver.resource.rpc.MiniAppAriverDevelopPackageIService
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition

class MiniAppDevelopPackageService : MiniAppAriverDevelopPackageIService, ModuleProxyBuilder {

    override fun build(): Any {
        return this.asPackageService()
    }

    override fun getPackage(miniAppAriverDevelopPackageDownloadRequest: MiniAppAriverDevelopPackageDownloadRequest?, resultCallback: ResultCallback13<MiniAppAriverDevelopPackageDownloadResult>?) {
        TaurusLog4.logDebug("TaurusMiniAppAriverDevelopPackageIService", "getMiniAppMetaDataExt")
        // This mutates the caller's request object; a null request skips the stamp and is sent as
        // null data.
        miniAppAriverDevelopPackageDownloadRequest?.bundleId = TaurusEnvUtils.getBundleId()
        // If no RpcClient is registered, nothing is sent and resultCallback is never called.
        val rpcClient = ServiceLocator2.getService(RpcClient::class.java)
        val headers = TaurusEnvUtils.buildHeaders()
        val path = "/r/Adaptor/MiniAppExtI/getPackage"
        rpcClient?.invoke(RpcRequestCondition.Builder().setPath(path).setDataType(RpcDataType.PACK).setData(miniAppAriverDevelopPackageDownloadRequest).setHeaders(headers).build(),
                MiniAppAriverDevelopPackageDownloadResult::class.java,
                PackageDownloadCallback2(path, resultCallback))
    }

    fun asPackageService(): MiniAppAriverDevelopPackageIService = this

    /**
     * Keeps the path only to label its log lines.
     */
    class PackageDownloadCallback2(private val path: String,
                                   private val callback: ResultCallback13<MiniAppAriverDevelopPackageDownloadResult>?) : RpcCallback2<MiniAppAriverDevelopPackageDownloadResult> {
        override fun onSuccess(downloadResult: MiniAppAriverDevelopPackageDownloadResult?) {
            TaurusLog4.logVerbose("TaurusMiniAppAriverDevelopPackageIService", "path $path onSuccess")
            // The full payload is serialized to JSON only when AppContext2 reports a debug build.
            if (AppContext2.isDebug()) {
                TaurusLog4.logVerbose("TaurusMiniAppAriverDevelopPackageIService", "data = ${JSON.toJSONString(downloadResult)}")
            }
            callback?.onSuccess(downloadResult)
            TraceLogger2.logTagged("LightApp", "lightapp_get_mini_app_develop_package", null)
        }

        /**
         * The caller's callback is not notified here; the message is only logged and traced, and
         * it fills both trace fields.
         */
        override fun onError(message: String?) {
            TaurusLog4.logError("TaurusMiniAppAriverDevelopPackageIService", "path $path onFailure,$message")
            TraceLogger2.logEventWithSub("LightApp", "lightapp_get_mini_app_develop_package", message, message)
        }
    }
}
