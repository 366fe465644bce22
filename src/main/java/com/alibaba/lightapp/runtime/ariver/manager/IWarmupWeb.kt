/*
 * Pre-loading (warming up) of web pages by business kind: build a page ahead of time, dispose it,
 * and tell which kind a url belongs to. isGrayOpen is the switch that turns the whole feature on;
 * WarmUpWebManager is the implementation.
 */
package com.alibaba.lightapp.runtime.ariver.manager

import com.alibaba.dingtalk.runtimebase.web.WarmupWebBiz
import com.alibaba.lightapp.runtime.feature.SwitchManager

interface IWarmupWeb {
    fun warmup(biz: WarmupWebBiz?, invokeName: String?)

    fun dispose(biz: WarmupWebBiz?, reason: String?)

    fun matchWarmBiz(url: String?): WarmupWebBiz?

    companion object {
        private const val WARM_UP_GRAY_KEY = "ga_655x_warm_up_web_android"

        fun isGrayOpen(): Boolean {
            return SwitchManager.isGrayOpen(WARM_UP_GRAY_KEY)
        }
    }
}
