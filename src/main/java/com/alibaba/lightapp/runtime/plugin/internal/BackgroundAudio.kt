/*
 * Lets a mini app hide the background audio banner. setCustomConfig stores a config keyed by the
 * app id read from the request, and onDestroy clears that config by setting it to null. The appId
 * field links the two calls, so only the last app id seen is cleared.
 */
package com.alibaba.lightapp.runtime.plugin.internal

import com.alibaba.lightapp.runtime.ActionRequest
import com.alibaba.lightapp.runtime.ActionResponse
import com.alibaba.lightapp.runtime.Plugin
import com.alibaba.lightapp.runtime.PluginAction
import com.alibaba.lightapp.runtime.miniapp.manager.MiniAppBackgroundAudioManager
import com.alibaba.lightapp.runtime.model.BackgroundAudioCustomConfig
import org.json.JSONObject

class BackgroundAudio : Plugin() {
    var appId: String? = null

    @PluginAction(async = false)
    fun setCustomConfig(req: ActionRequest): ActionResponse {
        return try {
            //设置小程序后台播放浮窗样式
            val hide = req.args.optBoolean("hideBanner")
            appId = getAppId(req)

            // A new config object replaces any earlier config stored for this app id.
            MiniAppBackgroundAudioManager.getInstance().setCustomConfig(appId, BackgroundAudioCustomConfig().apply {
                hideBanner = hide
            })
            ActionResponse(ActionResponse.Status.OK, JSONObject())
        } catch (e: Exception) {
            ActionResponse(ActionResponse.Status.ERROR, "initRoom exception:${e.message}")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //清除对应小程序配置
        if (!appId.isNullOrEmpty()) {
            MiniAppBackgroundAudioManager.getInstance().setCustomConfig(appId, null)
        }
    }
}
