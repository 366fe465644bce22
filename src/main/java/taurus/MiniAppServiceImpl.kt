/*
 * Implements the mini-app queries used by the runtime. Both metadata lookups stamp the bundle id
 * onto every query, choose an RPC path from the "enable_gray_hybrid_api" switch and send through
 * RpcClient with headers from TaurusEnvUtils. Their typed callbacks log the reply, forward a
 * success and trace it, and on error they notify only callers that are LoadCallback. The
 * permission check goes instead through NetworkClient to a gateway URL taken from the env config.
 * build() exposes the instance as AbsMiniAppIService.
 */
package taurus

import com.alibaba.dinggov.foundation.network.NetworkRequest
import com.alibaba.fastjson.JSON
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridPackageResultModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppHybridQueryRequest
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppKvSettingQueryModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPackageModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppPreloadQueryModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppTypeModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.MyMiniAppModel
import com.alibaba.lightapp.runtime.miniapp.rpc.model.ext.MiniAppMetaDataQueryModel
import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.plugin.rpc.AbsMiniAppIService
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.im.base.model.rpc.RpcDataType
import com.alibaba.taurus.im.base.model.rpc.RpcRequestCondition
import com.alibaba.taurus.lightapp.plugin.been.LightAppPermissionData

class MiniAppServiceImpl : AbsMiniAppIService(), ModuleProxyBuilder {

    override fun build(): Any
            = this.asAbsService()

    override fun checkPermission4TmpVersion(appId: String?, version: String?, rights: MutableList<Long>?, resultCallback: ResultCallback13<Void?>?) {
        val configService = ServiceLocator2.getService(ConfigService::class.java)
        // Stays empty when no ConfigService is registered, so the request then has an empty base
        // URL.
        var envUrl = ""
        configService?.run {
            // gateway url
            envUrl = this.getEnvConfig().getUrl(2)
        }
        val networkClient = ServiceLocator2.getService(NetworkClient::class.java)
        if (null != networkClient) {
            // The response is parsed as LightAppPermissionData and delivered to
            // PermissionCheckCallback.
            networkClient.sendAsyncCallback(NetworkRequest.Builder()
                    .setBaseUrl(envUrl)
                    .putParam("appId", appId)
                    .setPath("/openplatform/app/checkAppPermission").build(), LightAppPermissionData::class.java, PermissionCheckCallback(resultCallback))
        } else {
            TaurusLog4.logError("TaurusMiniAppServiceImpl2", "networkService is null")
        }
    }

    /**
     * Bridges the network response to the caller's callback.
     */
    class PermissionCheckCallback(private val callback: ResultCallback13<Void?>?) : ResponseCallback4<Any>() {
        override fun onSuccess(taurusPackage: Any?) {
            // This is a nullable cast: a null response stays null, but a non-null object of
            // another type throws ClassCastException.
            val permissionData = taurusPackage as LightAppPermissionData?
            onPermissionResult(permissionData)
        }

        fun onPermissionResult(data: LightAppPermissionData?) {
            // Success is reported, with a null payload, only when data exists and authPass is
            // true; otherwise only LoadCallback callers are told of the denial.
            if (null != data && data.authPass) {
                callback?.onSuccess(null)
            } else if (callback is LoadCallback) {
                callback.onException("permission denied", null, null)
            }
        }

        override fun onError(errorInfo: ErrorInfo) {
            // Failures are logged and reach only LoadCallback callers.
            TaurusLog4.logError("TaurusMiniAppServiceImpl2", "networkService is fail" + errorInfo.errorMessage)
            if (callback is LoadCallback) {
                callback.onException(errorInfo.errorMessage, errorInfo.errorMessage, null)
            }
        }
    }

    override fun getMiniAppMetaDataExt(list: List<MiniAppMetaDataQueryModel>?, resultCallback: ResultCallback13<MiniAppPackageModel?>?) {
        // Every query gets the same bundle id, and a null or empty list is sent unchanged.
        if (null != list && list.size > 0) {
            for (index in list.indices) {
                list[index].bundleId = TaurusEnvUtils.getBundleId()
                // Logs one error-level line per entry; for example, three queries produce lines
                // for index 0, 1 and 2.
                TaurusLog4.logError("TaurusMiniAppServiceImpl2", "${list[index].bundleId}  index  $index")
            }
        }

        TaurusLog4.logDebug("TaurusMiniAppServiceImpl2", "getMiniAppMetaDataExt")
        //开关控制：默认走 /r/Adaptor/MiniAppExtI/getMiniAppMetaData，enable_gray_hybrid_api 开启时走 /r/Adaptor/MiniAppZwddI/getMiniAppMetaData
        var path = "/r/Adaptor/MiniAppExtI/getMiniAppMetaData"
        // The switch is read on every call; it is null when ConfigService is missing, which keeps
        // the default path. When it is true, the MiniAppZwddI path is used.
        var enableGrayHybridApi = ServiceLocator2.getService(ConfigService::class.java)?.getBooleanValue("enable_gray_hybrid_api", false)
        if (enableGrayHybridApi != null && enableGrayHybridApi) {
            path = "/r/Adaptor/MiniAppZwddI/getMiniAppMetaData"
        }
        val rpcClient = ServiceLocator2.getService(RpcClient::class.java)
        val headers = TaurusEnvUtils.buildHeaders()
        // The whole list, possibly null, is sent as the data list.
        rpcClient?.invoke(RpcRequestCondition.Builder().setPath(path).setDataType(RpcDataType.PACK).setData(list).setHeaders(headers).build(),
                MiniAppPackageModel::class.java,
                MetaDataCallback(path, resultCallback))
    }

    class MetaDataCallback(private val path: String,
                           private val callback: ResultCallback13<MiniAppPackageModel?>?) : RpcTypedCallback<MiniAppPackageModel> {
        override fun onSuccess(miniAppPackage: MiniAppPackageModel?) {
            TaurusLog4.logVerbose("TaurusMiniAppServiceImpl2", "path $path onSuccess")
            // The payload dump is written only in debug builds.
            if (AppContext2.isDebug()) {
                TaurusLog4.logVerbose("TaurusMiniAppServiceImpl2", "data = ${JSON.toJSONString(miniAppPackage)}")
            }
            callback?.onSuccess(miniAppPackage)
            TraceLogger2.logTagged("LightApp", "lightapp_get_mini_app_meta_data", null)
        }

        override fun onError(message: String?, code: Int) {
            TaurusLog4.logError("TaurusMiniAppServiceImpl2", "path $path onFailure,$message")
            // Only LoadCallback implementations hear about a failure, with message passed as both
            // the first and second argument; a plain ResultCallback13 gets nothing.
            if (callback is LoadCallback) {
                callback.onException(message, message, null)
            }
            // Traced under the same event as success, with message filling both sub fields.
            TraceLogger2.logEventWithSub("LightApp", "lightapp_get_mini_app_meta_data", message, message)
        }
    }

    override fun getTaobaoMiniAppMetaData(list: List<com.alibaba.lightapp.runtime.miniapp.rpc.model.MiniAppMetaDataQueryModel>?, resultCallback: ResultCallback13<MiniAppPackageModel?>?) {

    }

    override fun getMiniAppOpenInfo(appId: String?, resultCallback: ResultCallback13<MiniAppModel?>?) {

    }

    override fun inConversationMiniAppList(conversationId: String?, offset: Int?, size: Int?, resultCallback: ResultCallback13<MutableList<MyMiniAppModel>?>?) {

    }

    override fun makeTopInMyMiniAppList(appId: String?, top: Boolean, resultCallback: ResultCallback13<Void?>?) {

    }

    override fun myMiniAppList(offset: Int, size: Int, resultCallback: ResultCallback13<MutableList<MyMiniAppModel>?>?) {

    }

    override fun getMiniAppTypeList(miniAppTypeQueryType: MutableList<String>?, resultCallback: ResultCallback13<MutableList<MiniAppTypeModel>?>?) {

    }

    override fun getMiniAppKvSetting(kvSettingModel: MiniAppKvSettingQueryModel?, resultCallback: ResultCallback13<MiniAppKvSettingModel?>?) {

    }

    override fun getMiniAppHybridMetaData(requestModel: MiniAppHybridQueryRequest?, resultCallback: ResultCallback13<MiniAppHybridPackageResultModel?>?) {
        TaurusLog4.logDebug("TaurusMiniAppServiceImpl2", "getMiniAppHybridMetaData")
        // The safe call means a null requestModel skips the stamping but is still sent as the RPC
        // data.
        if (null != requestModel?.miniAppQueryRequests && requestModel.miniAppQueryRequests.size > 0) {
            for (index in requestModel.miniAppQueryRequests.indices) {
                requestModel.miniAppQueryRequests[index].bundleId = TaurusEnvUtils.getBundleId()
                // Logs one error-level line per stamped entry.
                TaurusLog4.logError("TaurusMiniAppServiceImpl2", "${requestModel.miniAppQueryRequests[index].bundleId}  index  $index")
            }
        }

        //开关控制：默认走 /r/Adaptor/MiniAppExtI/getMiniAppHybridMetaData，enable_gray_hybrid_api 开启时走 /r/Adaptor/MiniAppZwddI/getMiniAppHybridMetaData
        var path = "/r/Adaptor/MiniAppExtI/getMiniAppHybridMetaData"
        // The same switch as getMiniAppMetaDataExt picks between the MiniAppExtI and MiniAppZwddI
        // paths.
        var enableGrayHybridApi = ServiceLocator2.getService(ConfigService::class.java)?.getBooleanValue("enable_gray_hybrid_api", false)
        if (enableGrayHybridApi != null && enableGrayHybridApi) {
            path = "/r/Adaptor/MiniAppZwddI/getMiniAppHybridMetaData"
        }

        val rpcClient = ServiceLocator2.getService(RpcClient::class.java)
        val headers = TaurusEnvUtils.buildHeaders()
        // Sends the whole request model, not just its query list.
        rpcClient?.invoke(RpcRequestCondition.Builder().setPath(path).setDataType(RpcDataType.PACK).setData(requestModel).setHeaders(headers).build(),
                MiniAppHybridPackageResultModel::class.java,
                HybridMetaDataCallback(path, resultCallback))
    }

    /**
     * Unlike MetaDataCallback, it never dumps the payload, and it traces under the plugin package
     * event.
     */
    class HybridMetaDataCallback(private val path: String,
                                 private val callback: ResultCallback13<MiniAppHybridPackageResultModel?>?) : RpcTypedCallback<MiniAppHybridPackageResultModel> {
        override fun onSuccess(hybridPackageModel: MiniAppHybridPackageResultModel?) {
            TaurusLog4.logVerbose("TaurusMiniAppServiceImpl2", "path $path onSuccess")
            callback?.onSuccess(hybridPackageModel)
            TraceLogger2.logTagged("LightApp", "lightapp_get_plugin_package", null)
        }

        override fun onError(message: String?, code: Int) {
            TaurusLog4.logError("TaurusMiniAppServiceImpl2", "path $path onFailure,$message")
            // Failure reaches only LoadCallback callers; code is ignored.
            if (callback is LoadCallback) {
                callback.onException(message, message, null)
            }
            TraceLogger2.logEventWithSub("LightApp", "lightapp_get_plugin_package", message, message)
        }
    }

    override fun preloadInWhiteList(preloadQueryModel: MiniAppPreloadQueryModel?, resultCallback: ResultCallback13<MiniAppPreloadModel?>?) {

    }

    /**
     * Returns this instance typed as the abstract base, which build() hands out.
     */
    fun asAbsService(): AbsMiniAppIService
            = this

}
