/*
 * Defines the flash-minutes plugin contract as an open class whose default bodies act as though
 * the module is absent. Navigation and panel calls do nothing, and isFlashMinutesEnabled reports
 * false. Loaders answer through LoadCallback.onException, and tab-panel requests answer through
 * TabResultCallback with a null TabState. Callers obtain the active instance from
 * getInterfaceImpl, and subclasses override only the members they support.
 */
package com.alibaba.dingtalk.flashminiutesinterface

import android.app.Activity
import android.content.Context
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper
import org.json.JSONObject
import taurus.BaseRuntimeInterface
import taurus.ConvertFromLiveResult
import taurus.FlashMinutesLive
import taurus.FlashMinutesTextInfo
import taurus.FlashMinutesTimeInfo
import taurus.LoadCallback
import taurus.ServiceLocator

@RegisterPlugin("module_flashMinutes")
open class FlashMinutesInterface(hasImpl: Boolean = true) : BaseRuntimeInterface(hasImpl) {

    open fun navToFlashMinutesRecord(context: Context, params: Map<String, String>? = null) {
    }

    open fun isFlashMinutesEnabled(): Boolean = false

    open fun createConfDocumentUrl(confId: String?, callback: LoadCallback<FlashMinutesTextInfo>) {

    }

    open fun createFlashMeetingBottomPanel(activity: Activity, url: String, webViewWrapper: WebViewWrapper) {

    }

    open fun destroyFlashMeetingBottomPanel(activity: Activity) {

    }

    open fun navToFlashMinutesList(context: Context) {

    }

    /**
     * Each LoadCallback-based loader in this class, by default, fails at once through onException
     * with a null throwable, so callers must handle that branch even when the module is off.
     */
    open fun getFlashMinutesInConf(meetingId: Long?, extra: String?, callback: LoadCallback<List<FlashMinutesTimeInfo>>) {
        callback.onException("", "", null)
    }

    open fun getFlashMinutesDocUrl(uuid: String?, callback: LoadCallback<FlashMinutesTextInfo>) {
        callback.onException("", "", null)
    }

    @JvmOverloads
    open fun navToFlashMinutesDetail(context: Context, minutesId: String? = null, from: String? = "") {

    }

    open fun createFlashMinutesFromLiveReplayThenNavToDetail(context: Context, request: FlashMinutesLive, callback: LoadCallback<Any>) {
        callback.onException("", "", null)
    }

    open fun createFlashMinutesFromLiveReplay(context: Context, request: FlashMinutesLive, callback: LoadCallback<ConvertFromLiveResult>) {
        callback.onException("", "", null)
    }

    open fun onUserLogout() {

    }

    /**
     * Mutable holder that an overriding implementation can fill and hand to TabResultCallback.
     * Every default tab method passes null instead, so receivers must allow for a missing state.
     */
    class TabState {
        var title: String? = null
        var attached: Boolean = false
        var tabId: String? = null
        var payload: JSONObject? = null
    }

    interface TabResultCallback {
        fun onResult(state: TabState?)
    }

    open fun loadTabPanel(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    open fun reloadTabPanel(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    open fun updateTabTitle(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    /**
     * Unlike its siblings, every parameter is nullable and the callback is invoked with a safe
     * call, so a null callback simply receives no result.
     */
    open fun updateTabAttachIcon(context: Context?, attached: Boolean?, data: JSONObject?, callback: TabResultCallback?) {
        callback?.onResult(null)
    }

    open fun showTabPanel(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    open fun openTabPanel(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    open fun closeTabPanel(context: Context, attached: Boolean, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }

    open fun openMinutesList(context: Context, data: JSONObject, callback: TabResultCallback) {
        callback.onResult(null)
    }


    companion object {

        @JvmStatic
        fun getInterfaceImpl(): FlashMinutesInterface {
            // Uses an unchecked cast, so a locator result that is null or not a
            // FlashMinutesInterface throws here instead of falling back.
            return ServiceLocator.getInstance().getInterface(FlashMinutesInterface::class.java) as FlashMinutesInterface
        }
    }
}
