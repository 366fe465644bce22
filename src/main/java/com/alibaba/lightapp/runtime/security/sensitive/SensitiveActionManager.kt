/*
 * Decides whether a JS API request from a mini app or light app counts as sensitive, and tracks
 * such requests per plugin by callback id. setHandleSensitive runs the check, stores the outcome
 * in the request's handleSensitive flag and adds the callback id to the plugin's
 * sensitiveRequests. isRequestSensitive and removeSensitiveReq later look that id up and drop it.
 * Every entry point first checks GrayUtil.enableContactJsApiFilterConfig; with that switch off,
 * nothing is recorded or removed and no request is reported sensitive.
 */
package com.alibaba.lightapp.runtime.security.sensitive

import com.alibaba.dingtalk.oabase.OAInterface
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.util.GrayUtil
import taurus.DataCallback
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

fun Plugin.isRequestSensitive(callBackId: String?): Boolean {
    if(!GrayUtil.enableContactJsApiFilterConfig()){
        return false
    }
    return sensitiveRequests.contains(callBackId)
}

fun Plugin.removeSensitiveReq(callBackId: String){
    if(!GrayUtil.enableContactJsApiFilterConfig()){
        return
    }
    sensitiveRequests.remove(callBackId)
}

private fun Plugin.addSensitiveRequest(callBackId: String){
    if(!GrayUtil.enableContactJsApiFilterConfig()){
        return
    }
    sensitiveRequests.add(callBackId)
}

fun ActionRequest.setHandleSensitive(plugin: Plugin){
    if(!GrayUtil.enableContactJsApiFilterConfig()){
        return
    }
    handleSensitive = isSensitive()
    // A sensitive request without a callback id is flagged but never tracked, so
    // isRequestSensitive cannot find it later.
    if(handleSensitive && !callbackId.isNullOrEmpty()){
        plugin.addSensitiveRequest(callbackId)
    }
}

private fun ActionRequest.isSensitive():Boolean{
    // The mini app id is preferred over the light app id. A non-numeric id such as "abc" throws
    // NumberFormatException and becomes null, so the request counts as not sensitive.
    val miniAppId:Long? = try{
        when{
            miniAppInfo != null -> miniAppInfo?.micrpAppId?.toLong()
            appInfo != null -> appInfo?.appId?.toLong()
            else -> null
        }
    }catch (e: NumberFormatException){
        null
    }
    if(miniAppId == null || miniAppId <= 0){
        return false
    }
    // This lookup blocks the calling thread. A timeout, an error or a non-positive id yields null
    // or a value that fails the check, so the request counts as not sensitive.
    val orgId = getOrgByCorpIdSync(getCorpId())
    if(orgId == null || orgId <= 0){
        return false
    }
    return OAInterface.getInterfaceImpl().enableLimitApp(orgId, miniAppId)
}

// Blocks for at most one second while the org id is looked up asynchronously.
private fun getOrgByCorpIdSync(corpId:String):Long?{
    var orgId:Long? = null
    val countDownLatch = CountDownLatch(1)
    OAInterface.getInterfaceImpl().getOrgIdByCorpId(corpId, object : DataCallback<Long>{
        override fun onDataReceived(data: Long?) {
            if(data != null && data > 0){
                orgId = data
            }
            // Both the data and the error path release the latch; progress callbacks do not.
            countDownLatch.countDown()
        }
        override fun onProgress(progressData: Any?, progress: Int){}
        override fun onException(errorCode: String?, errorMessage: String?) {
            countDownLatch.countDown()
        }
    })
    try {
        // If the callback has not fired within the wait, orgId is still null and null is returned.
        // A result that arrives later is written after the value was already returned, so it has
        // no effect.
        countDownLatch.await(1, TimeUnit.SECONDS)
    }catch (e: InterruptedException){
        e.printStackTrace()
    }
    return orgId
}
