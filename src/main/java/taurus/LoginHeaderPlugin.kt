/*
 * Wraps a LoginHeaderHolder and pushes its header state to the host's adapter when the host is
 * ready. The holder is lateinit and built from mHost after super.attachHost, so attachHost must be
 * called before any other method. The one lifecycle callback with behaviour is onStop, which stops
 * the login animation.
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
 * 授权插件
 */
@RegisterPlugin(
    value = "chat_session_customLoginHeader",
    cacheType = PluginCacheType.NO_CACHE
)
class LoginHeaderPlugin : SessionHeaderPlugin() {
    /**
     * Reading this before attachHost throws UninitializedPropertyAccessException.
     */
    private lateinit var holder: LoginHeaderHolder

    override fun attachHost(host: SessionHeaderHost) {
        super.attachHost(host)
        // mHost is only valid after super.attachHost, which is why the holder is created on the
        // line after it.
        holder = LoginHeaderHolder(mHost)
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
        // Stops the login animation when the page stops. It does nothing if the header was never
        // inflated.
        holder.stopLoginAnimation()
    }


    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun onStateChanged(type: SessionListUpdate?) {
    }

    override fun onConversationsChanged(
        sessions: MutableList<out Conversation>?,
        isResume: Boolean
    ) {
    }

    override fun onVisibilityChanged(isVisibility: Boolean) {
    }

    /**
     * Returns null, so this plugin shows its header only through the holder.
     */
    override fun createView(activity: Activity, container: ViewGroup): View? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
    }
}
