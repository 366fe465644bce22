/*
 * Receives engine events from DinamicX card views and dispatches them by event name. Only the
 * link-open event is acted on: its first argument is handed to the light-app navigator as the link
 * to open. The class is registered through ModuleProxyBuilder, whose build returns this same
 * instance typed as the widget plugin.
 */
package com.alibaba.taurus.lightapp.plugin

import com.alibaba.lightapp.runtime.module.ModuleProxyBuilder
import com.alibaba.lightapp.runtime.module.widget.MiniWidgetPlugin
import com.alibaba.taurus.lightapp.nav.LightAppNavigator
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.event.DXEvent
import taurus.AppContext2
import taurus.TaurusLog4

/**
 * 事件处理层，根据事件分发动作
 */
class InteractiveCardEventPluginImpl: MiniWidgetPlugin(), ModuleProxyBuilder {

    companion object {
        private const val TAG = "InteractiveCardEventPluginImpl";
    }

    override fun build(): Any {
        return asMiniWidgetPlugin();
    }

    /**
     * Returns true only for dtOpenLink, even when the argument is missing or not a String and
     * nothing opens. Every other name falls through to false, including the names listed below,
     * one of which only logs.
     */
    override fun handleEngineEvent(eventName: String?, event: DXEvent?, args: Array<out Any>?, runtimeContext: DXRuntimeContext?): Boolean {
        TaurusLog4.logVerbose(TAG, "eventName = $eventName");
        when(eventName) {
            "dtOpenLink" -> {
                if (args != null && args.isNotEmpty() && args[0] is String) {
                    val openLink = args[0] as String;
                    TaurusLog4.logVerbose(TAG, "openLink = $openLink");
                    // Fall back to the application context when the runtime context has none
                    val carContext = runtimeContext?.context ?: AppContext2.getApplication();

                    LightAppNavigator.openSafely(carContext, openLink)
                } else {
                    TaurusLog4.logError(TAG,  "DX_EVENT_DT_OPEN_LINK fail,${args?.getOrNull(0)}")
                }
                return true;
            }
            "dtSendOutData" -> {
                TaurusLog4.logVerbose(TAG, "dtSendOutData transfer to light app sdk process");
            }
            "dtConfirm" -> {

            }
            "dtCallJsFunc" -> {

            }
        }
        return false;
    }

    fun asMiniWidgetPlugin(): MiniWidgetPlugin {
        return this;
    }
}
