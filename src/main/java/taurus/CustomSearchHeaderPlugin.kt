/*
 * Registers a session-list header plugin that wraps an AiSearchPopTipHolder. attachHost creates
 * the holder, and the header is added to the host's header manager only when the list type is 1.
 * Nearly all other lifecycle and data callbacks are left empty.
 */
package taurus

import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import com.alibaba.dingtalk.dingtalkframework.api.plugin.PluginCacheType
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.wukong.im.Conversation

@RegisterPlugin(cacheType = PluginCacheType.NO_CACHE, value = "chat_session_customSearchHeader")
class CustomSearchHeaderPlugin : SessionHeaderPlugin() {

    private lateinit var holder: AiSearchPopTipHolder


    public override fun attachHost(sessionHeaderHost: SessionHeaderHost) {
        super.attachHost(sessionHeaderHost)
        // The holder is created here. getHeaderHolder, getHeaderKey and onCreateHeader all read
        // the lateinit field, so attachHost must run before any of them.
        holder = AiSearchPopTipHolder(mHost)
    }

    public override fun getHeaderHolder(): SessionHeaderHolder {
        return holder
    }


    public override fun getHeaderKey(): SessionHolderKey {
        // Delegates to the holder, which returns its shared companion key.
        return holder.getSessionHolder()
    }

    public override fun createView(activity: Activity, viewGroup: ViewGroup) : View? {
        return null
    }

    public override fun onConversationsChanged(conversations: List<Conversation>?, isSecretMode: Boolean) {

    }


    public override fun setMsgReceiveListener(sessionListMsgReceiveListener: SessionListListeners.MsgReceiveListener?) {

    }


    public override fun onReconnect(isReconnected: Boolean) {

    }


    public override fun onConfigurationChanged(configuration: Configuration) {

    }


    public override fun onCreateHeader() {
        // Only list type 1 gets this header. For any other value, onCreateHeader adds nothing.
        if (mHost.getListType() == 1) {
            mHost.getHeaderManager().addHeader(getHeaderKey())
        }
    }

    public override fun onFillData() {

    }


    public override fun onRelease() {

    }


    public override fun onShow() {

    }

    public override fun onHide() {

    }
}
