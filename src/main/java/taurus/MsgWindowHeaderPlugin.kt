/*
 * Registers the message-window header, backed by a SessionHomeHeaderHolder created when the host
 * attaches. Header state comes from that holder and is pushed to the host's adapter on refresh
 * once the host is ready. Lifecycle and list callbacks do nothing, and createView returns null.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation

/**
 * 通知消息功能插件
 */
@RegisterPlugin(
    value = "chat_session_customMsgWindowHeader",
    cacheType = PluginCacheType.NO_CACHE
)
class MsgWindowHeaderPlugin : SessionHeaderPlugin() {
    /**
     * Typed as the base holder, so any SessionHeaderHolder could back this plugin. getHolder and
     * getHeader need attachHost to have run first.
     */
    private lateinit var holder: SessionHeaderHolder

    override fun attachHost(host: SessionHeaderHost) {
        super.attachHost(host)
        // Built after super.attachHost so that mHost is already set.
        holder = SessionHomeHeaderHolder(mHost)
    }

    override fun getHolder(): SessionHeaderHolder {
        return holder
    }

    override fun getHeader(): HeaderState {
        return holder.getHeader()
    }

    override fun refreshHeader() {
        // A refresh before the host is ready is dropped, not queued.
        if (mHost.isReady()) {
            mHost.getHeaderAdapter().updateHeader(getHeader())
        }
    }

    override fun onStart() {
    }

    override fun onStop() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun onStateChanged(type: SessionListUpdate?) {
    }

    override fun onConversationsChanged(sessions: MutableList<out Conversation>?, isResume: Boolean) {
    }

    override fun onVisibilityChanged(isVisibility: Boolean) {
    }

    override fun createView(activity: Activity, container: ViewGroup): View? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }
}
