/*
 * Registers a header plugin that wraps a ConversationTabHeaderHolder. The plugin adds that
 * holder's key to the header manager only when the host enables tab headers. The remaining
 * callbacks do nothing.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "chat_session_customSessionTabHeader")
class ConversationTabHeaderPlugin : SessionHeaderPlugin() {


    private lateinit var headerHolder: ConversationTabHeaderHolder

    /**
     * The holder is created from mHost after super.attachHost, and later calls read the lateinit
     * field. So attachHost must come before getHeaderHolder, getHeaderKey or onCreateHeader.
     */
    override fun attachHost(sessionHeaderHost: SessionHeaderHost) {
        super.attachHost(sessionHeaderHost)
        headerHolder = ConversationTabHeaderHolder(mHost)
    }

    override fun getHeaderHolder(): SessionHeaderHolder {
        return headerHolder
    }


    override fun getHeaderKey(): SessionHolderKey {
        // The key is per holder instance, so it stays stable only as long as attachHost is not
        // called again.
        return headerHolder.getSessionHolder()
    }

    public override fun createView(activity: Activity, viewGroup: ViewGroup): View? {
        return null
    }


    override fun onConversationsChanged(conversations: MutableList<out Conversation>?, isSecretMode: Boolean) {
    }


    override fun setMsgReceiveListener(sessionListMsgReceiveListener: SessionListListeners.MsgReceiveListener?) {
    }


    override fun onReconnect(isReconnected: Boolean) {
    }


    override fun onConfigurationChanged(configuration: Configuration) {
    }

    override fun onCreateHeader() {
        // When tab headers are disabled, no header is registered and the holder's view is never
        // attached.
        if (mHost.isTabHeaderEnabled()) {
            mHost.getHeaderManager().addHeader(getHeaderKey())
        }

    }

    override fun onFillData() {
    }


    override fun onRelease() {
    }

    override fun onShow() {
    }

    override fun onHide() {
    }
}
