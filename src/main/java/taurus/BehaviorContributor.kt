/*
 * A plugin that supplies conference behaviours for a session. It returns a new list that holds a
 * VirtualBackgroundStatisticBehavior only when the session config enables virtual background.
 */
package taurus

import com.alibaba.android.mozisdk.SessionConfig
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin(value = "dt_tele_plugin_behavior_contributor")
open class BehaviorContributor : BehaviorProvider {
    override fun getBehaviors(session: IConfSession?): List<BaseConfBehavior> {
        val behaviors = ArrayList<BaseConfBehavior>()
        // A null session, null config or null property all count as disabled.
        val isVirtualEnabled = session?.sessionConfig?.getProperty(SessionConfig.GrayKey.IS_VIRTUAL_BACKGROUND_ENABLED) ?: false
        if (isVirtualEnabled) {
            behaviors.add(VirtualBackgroundStatisticBehavior())
        }
        return behaviors
    }
}
