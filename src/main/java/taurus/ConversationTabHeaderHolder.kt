/*
 * Builds a header holder whose view is a conversation tab view from ConversationTabManager.
 * attachToContainer puts that view into the holder's root view group.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import com.alibaba.taurus.dingtalkadapter.im.conversation.ConversationTabManager

class ConversationTabHeaderHolder(private val host: SessionHeaderHost) : SessionHeaderHolder() {

    private lateinit var tabView: View
    /**
     * This key is created per instance, unlike the shared key in AiSearchPopTipHolder, so each
     * holder registers under its own key.
     */
    private val holderLayoutState: SessionHolderKey = SessionHolderKey()


    @Override
    public override fun attachToContainer() {
        // A new manager and tab view are created on every call, so calling attachToContainer twice
        // adds a second tab view.
        var tabManager: ConversationTabManager = ConversationTabManager(host.getOwner())
        tabView = tabManager.conversationTabView
        (getView() as ViewGroup).addView(tabView)
    }


    override fun getSessionHolder(): SessionHolderKey {
        return holderLayoutState
    }
    @Override
    override fun getLayoutId(): Int {
        return ResourceHolder.layout.layout_session_custom_header
    }
    @Override
    public override fun release() {}
}
