/*
 * Gives a doc page access to the organization used by the IM badge proxy: it can read the current
 * org id, switch to another org, and refresh badges. The first two actions answer on the same
 * call. refreshBadges answers later through the request's callback id.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import com.alibaba.android.dingtalkim.base.IMInterface
import com.alibaba.android.dingtalkim.base.badge.obj.BadgeBaseObject
import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.wukong.Callback
import org.json.JSONException
import org.json.JSONObject
import taurus.Logger3

class Doc : Plugin() {

    /**
     * 获取当前文档使用的组织id，返回orgId字段
     *
     * @param req ActionRequest
     *
     * @return ActionResponse
     */
    @PluginAction(async = false)
    @Throws(JSONException::class)
    fun getDocOrg(req: ActionRequest?): ActionResponse {
        // The org id comes straight from the badge proxy and is returned under orgId; the request
        // itself is not read.
        return JSONObject().apply {
            put("orgId", IMInterface.getInterfaceImpl().badgeProxy.currentOrgId())
        }.let {
            ActionResponse(ActionResponse.Status.OK, it)
        }
    }

    /**
     * 切换文档使用的组织id
     *
     * @param req ActionRequest
     *
     * @return ActionResponse
     */
    @PluginAction(async = false)
    fun switchDocOrg(req: ActionRequest?): ActionResponse {
        // A missing request or key gives 0, and any value not above 0 is rejected with "params
        // error" before switching. For example, an orgId of -5 or no orgId at all gives an error,
        // while 123 switches.
        val orgId = req?.args?.optLong("orgId") ?: 0L
        return if (orgId > 0) {
            IMInterface.getInterfaceImpl().badgeProxy.switchOrg(orgId)
            ActionResponse(ActionResponse.Status.OK)
        } else {
            ActionResponse(ActionResponse.Status.ERROR, "params error")
        }
    }

    /**
     * 刷新红点
     *
     * @param req ActionRequest
     *
     * @return ActionResponse
     */
    @PluginAction
    fun refreshBadges(req: ActionRequest?): ActionResponse {
        // The returned badge list is ignored and only completion is reported. Failures are also
        // logged under the app_badge tag with their code and reason.
        IMInterface.getInterfaceImpl().badgeProxy.refreshBadges(object : Callback<List<BadgeBaseObject>> {
            override fun onSuccess(result: List<BadgeBaseObject>) {
                success(req?.callbackId)
            }

            override fun onProgress(data: List<BadgeBaseObject>, progress: Int) {}
            override fun onException(code: String, reason: String) {
                val errorInfo = "refreshBadges failed, code=$code, reason=$reason"
                fail(errorInfo, req?.callbackId)
                Logger3.log(
                    "app_badge",
                    TAG,
                    errorInfo
                )
            }
        })
        // The answer is sent later by the callback through req.callbackId.
        return ActionResponse.furtherResponse()
    }
}
