/*
 * Rewrites title-bar actions from the page into calls on the biz.navigation service.
 * getHandledActions maps eight action names to this object, and handle rewrites the matching
 * request's service, action and sometimes args in place. handle always returns false, and the
 * inline notes mark each rewritten request as one that continues to be forwarded. The JsApiHandler
 * side does no work: process returns false, and getApiNameList names only four of the eight
 * actions.
 */
package taurus

import com.alibaba.lightapp.runtime.ActionRequest
import org.json.JSONObject

/**
 * TitleBar相关的JS API，包括:
 *
 *
 * setTitle
 * showTitlebar
 * hideTitlebar
 * setNavIcon
 *
 */
class TitleBarJsApi : ApiHandler4, JsApiHandler {
    private val setTitleAction = "setTitle"
    private val setTitleColorAction = "setTitleColor"
    private val showTitlebarAction = "showTitlebar"
    private val hideTitlebarAction = "hideTitlebar"
    private val setNavIconAction = "setNavIcon"
    private val setOptionMenuAction = "setOptionMenu"
    private val hideOptionMenuAction = "hideOptionMenu"
    private val showOptionMenuAction = "showOptionMenu"


    /**
     * Every entry maps to this same instance, and a new map is built on each call.
     */
    override fun getHandledActions(): Map<String, ApiHandler4> {
        val actions = HashMap<String, ApiHandler4>()
        actions[setOptionMenuAction] = this
        actions[setTitleColorAction] = this
        actions[hideOptionMenuAction] = this
        actions[showOptionMenuAction] = this
        actions[setTitleAction] = this
        actions[showTitlebarAction] = this
        actions[hideTitlebarAction] = this
        actions[setNavIconAction] = this
        return actions
    }

    /**
     * An unknown action leaves the request untouched; the result is false either way.
     */
    override fun handle(actionRequest: ActionRequest): Boolean {
        val action = actionRequest.action
        if (action == setTitleAction) {
            prepareSetTitle(actionRequest)
        } else if (action == setTitleColorAction) {
            prepareSetTitleColor(actionRequest)
        } else if (action == showTitlebarAction) {
            //showTitlebar转换为hideBar且修改参数后需要继续转发
            setBarHidden(true, actionRequest)
        } else if (action == hideTitlebarAction) {
            //hideTitlebar转换为hideBar且修改参数后需要继续转发
            setBarHidden(false, actionRequest)
        } else if (action == setNavIconAction) {
            prepareSetNavIcon(actionRequest)
        } else if (action == setOptionMenuAction) {
            prepareSetOptionMenu(actionRequest)
        } else if (action == hideOptionMenuAction) {
            prepareHideOptionMenu(actionRequest)
        } else if (action == showOptionMenuAction) {
            prepareShowOptionMenu(actionRequest)
        }
        return false
    }

    //需要继续转发，show为true时显示标题栏
    private fun setBarHidden(show: Boolean, request: ActionRequest) {
        // The flag is inverted into hidden. showTitlebar passes true and sends {"hidden": false},
        // while hideTitlebar passes false and sends {"hidden": true}. Any args from the page are
        // replaced.
        request.service = "biz.navigation"
        request.action = "hideBar"
        val args = JSONObject()
        args.put("hidden", !show)
        request.args = args
    }

    //需要继续转发
    private fun prepareSetTitle(request: ActionRequest) {
        // Only the route changes; the page's args pass through as sent.
        request.service = "biz.navigation"
        request.action = "setTitle"
    }

    //需要继续转发
    private fun prepareSetTitleColor(request: ActionRequest) {
        // Args pass through unchanged under the action name setActonBarColor.
        request.service = "biz.navigation"
        request.action = "setActonBarColor"
    }

    //需要继续转发
    private fun prepareSetNavIcon(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "setIcon"
    }

    //需要继续转发
    private fun prepareSetOptionMenu(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "setMenu"
        // Unlike the other rewrites, this adds a type field to the existing args instead of
        // replacing them, so request.args must be non-null here.
        request.args.put("type", "mPaas")
    }

    //需要继续转发
    private fun prepareShowOptionMenu(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "controlOptionMenu"
        // Show and hide build the same control object and differ only in the show flag.
        val args = JSONObject()
        args.put("control", true)
        args.put("show", true)
        request.args = args
    }

    //需要继续转发
    private fun prepareHideOptionMenu(request: ActionRequest) {
        request.service = "biz.navigation"
        request.action = "controlOptionMenu"
        val args = JSONObject()
        args.put("control", true)
        args.put("show", false)
        request.args = args
    }

    /**
     * The color and option-menu actions are absent here and are reached only through
     * getHandledActions.
     */
    override fun getApiNameList(): List<String> {
        val result = ArrayList<String>()
        result.add(setTitleAction)
        result.add(showTitlebarAction)
        result.add(hideTitlebarAction)
        result.add(setNavIconAction)
        return result
    }

    /**
     * Always false; this class acts only by rewriting requests in handle.
     */
    override fun process(apiName: String?, request: ApiRequest2?, callback: JsApiCallback2?): Boolean {
        return false
    }
}
