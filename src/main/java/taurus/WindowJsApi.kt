/*
 * Rewrites window, loading and pull-to-refresh actions from the page into device.notification,
 * biz.navigation and ui.pullToRefresh calls, and handles startApp itself by opening a page.
 * getHandledActions registers ten action names against this instance, and handle dispatches on the
 * action name and edits the ActionRequest in place. handle returns true for startApp and exitApp.
 * It returns false for the action sheet, window, loading and pull-to-refresh rewrites, which the
 * inline notes mark as continuing to be forwarded. process always returns
 * false, so the JsApiHandler entry points do no work.
 */
package taurus

import com.alibaba.lightapp.runtime.ActionRequest
import org.json.JSONObject

/**
 * Window相关的JS API，包括:
 *
 *
 * actionSheet
 * popWindow
 * popTo
 * startApp
 * exitApp
 * showLoading
 * hideLoading
 *
 */
class WindowJsApi : ApiHandler4, JsApiHandler {
    private val implementationName = "WindowsJsApiImpl"

    private val popWindowAction = "popWindow"
    private val popToAction = "popTo"
    private val startAppAction = "startApp"
    private val exitAppAction = "exitApp"
    private val showLoadingAction = "showLoading"
    private val hideLoadingAction = "hideLoading"
    private val actionSheetAction = "actionSheet"
    private val enablePullToRefreshAction = "enablePullToRefresh"
    private val stopPullToRefreshAction = "stopPullToRefresh"
    private val disablePullToRefreshAction = "disablePullToRefresh"


    /**
     * Ten names, all mapped to this instance; getApiNameList reports only five of them.
     */
    override fun getHandledActions(): Map<String, ApiHandler4> {
        val actions = HashMap<String, ApiHandler4>()
        actions[showLoadingAction] = this
        actions[hideLoadingAction] = this
        actions[actionSheetAction] = this
        actions[popWindowAction] = this
        actions[popToAction] = this
        actions[startAppAction] = this
        actions[exitAppAction] = this
        actions[enablePullToRefreshAction] = this
        actions[stopPullToRefreshAction] = this
        actions[disablePullToRefreshAction] = this
        return actions
    }

    /**
     * An action not listed falls through to false and leaves the request unchanged.
     */
    override fun handle(actionRequest: ActionRequest): Boolean {
        val action = actionRequest.action
        if (action == actionSheetAction) {
            prepareActionSheet(actionRequest)
        } else if (action == popWindowAction) {
            prepareBack(actionRequest)
        } else if (action == popToAction) {
            prepareGoBack(actionRequest)
        } else if (action == startAppAction) {
            startApp(actionRequest)
            return true
        } else if (action == exitAppAction) {
            prepareClosePage(actionRequest)
            return true
        } else if (action == showLoadingAction) {
            prepareShowLoading(actionRequest)
        } else if (action == hideLoadingAction) {
            prepareHideLoading(actionRequest)
        } else if (action == enablePullToRefreshAction) {
            prepareEnablePullToRefresh(actionRequest)
        } else if (action == stopPullToRefreshAction) {
            preparePullToRefreshStop(actionRequest)
        } else if (action == disablePullToRefreshAction) {
            prepareDisablePullToRefresh(actionRequest)
        }
        return false
    }

    /**
     * Renames the page's fields into a fresh args object: title stays title, cancelBtn becomes
     * cancelButton, and btns becomes otherButtons. optString gives an empty string for a missing
     * key. A missing or non-array btns gives null, which org.json put removes instead of storing.
     * If request.args is null, the exception is caught and logged, but the service and action have
     * already been rewritten.
     */
    private fun prepareActionSheet(request: ActionRequest) {
        try {
            request.service = "device.notification"
            request.action = "actionSheet"
            val args = JSONObject()
            args.put("title", request.args.optString("title"))
            args.put("cancelButton", request.args.optString("cancelBtn"))
            args.put("otherButtons", request.args.optJSONArray("btns"))
            request.args = args
        } catch (e: Throwable) {
            TaurusLog4.logError(startAppAction, "JsApi error: " + e.message)
        }

    }

    //需要继续转发
    private fun prepareBack(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "back"
    }

    //需要继续转发
    private fun prepareGoBack(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "goBack"
    }

    /**
     * Does not rewrite the request. It reads appId and asks the TaurusWebContainer to open that
     * page from the current top activity. A missing appId makes getString throw, which is caught
     * and logged. A missing container skips the call.
     */
    private fun startApp(request: ActionRequest) {
        try {
            val appId = request.args.getString("appId")
            val webContainer = ServiceLocator2.getImplementation(TaurusWebContainer::class.java)
            if (webContainer != null) {
                webContainer.openPage(ActivityTracker.getTopActivity(), appId)
            }
        } catch (e: Throwable) {
            TaurusLog4.logError(startAppAction, "JsApi error: " + e.message)
        }

    }

    /**
     * Only the action changes; the service the page supplied is kept.
     */
    private fun prepareClosePage(request: ActionRequest) {
        request.action = "closePage"
    }

    //需要继续转发
    private fun prepareShowLoading(request: ActionRequest) {
        // showLoading and hideLoading map onto the preloader actions and keep the page's args.
        request.service = "device.notification"
        request.action = "showPreloader"
    }

    //需要继续转发
    private fun prepareHideLoading(request: ActionRequest) {
        request.service = "device.notification"
        request.action = "hidePreloader"
    }

    //需要继续转发
    private fun prepareEnablePullToRefresh(request: ActionRequest) {
        // The three pull-to-refresh actions share the ui.pullToRefresh service and differ only in
        // the action name.
        request.service = "ui.pullToRefresh"
        request.action = "enable"
    }

    //需要继续转发
    private fun preparePullToRefreshStop(request: ActionRequest) {
        request.service = "ui.pullToRefresh"
        request.action = "stop"
    }

    //需要继续转发
    private fun prepareDisablePullToRefresh(request: ActionRequest) {
        request.service = "ui.pullToRefresh"
        request.action = "disable"
    }

    /**
     * Lists showLoading, hideLoading, popWindow, startApp and exitApp. The rest are reached only
     * through getHandledActions.
     */
    override fun getApiNameList(): List<String> {
        val result = ArrayList<String>()
        result.add(showLoadingAction)
        result.add(hideLoadingAction)
        result.add(popWindowAction)
        result.add(startAppAction)
        result.add(exitAppAction)
        return result
    }

    override fun process(apiName: String?, request: ApiRequest2?, callback: JsApiCallback2?): Boolean {
        return false
    }

}
