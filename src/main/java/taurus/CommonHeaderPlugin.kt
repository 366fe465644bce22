/*
 * Wraps a CommonHeaderHolder and pushes its header state to the host's header adapter. attachHost
 * must run before getHolder, getHeader or refreshHeader, because the holder is a lateinit field
 * set there. Lifecycle and list callbacks do nothing. createView returns null, so the header
 * appears only through the holder.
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
 * 公共插件进行head多样化
 */
@RegisterPlugin(
    value = "chat_session_customCommonHeader",
    cacheType = PluginCacheType.NO_CACHE
)
class CommonHeaderPlugin : SessionHeaderPlugin() {
    /**
     * Reading this before attachHost throws UninitializedPropertyAccessException.
     */
    private lateinit var commonHolder: CommonHeaderHolder

    override fun attachHost(host: SessionHeaderHost) {
        super.attachHost(host)
        // Uses the mHost set by super.attachHost, so the super call must come first.
        commonHolder = CommonHeaderHolder(mHost)
    }

    override fun getHolder(): SessionHeaderHolder {
        return commonHolder
    }

    override fun getHeader(): HeaderState {
        return commonHolder.getHeader()
    }

    override fun refreshHeader() {
        // Skips the update until the host is ready. A refresh made earlier is dropped, not queued.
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
