/*
 * Builds a header that holds the conversation tab view and keeps its own HeaderState per instance,
 * so its state is never shared with other header holders.
 */
package taurus

import android.view.View
import android.view.ViewGroup

import com.alibaba.taurus.dingtalkadapter.im.conversation.ConversationTabManager

/**
 * 会话列表 Tab 标签管理类
 * 负责管理会话列表的 TAB 标签视图
 */
class SessionTabHeaderHolder(
    private val host: SessionHeaderHost
) : SessionHeaderHolder() {

    private lateinit var tabView: View

    // 使用独立的状态对象，不与其他 Header 共享
    private val headerState = HeaderState()


    override fun getLayoutResId(): Int {
        return R.layout.layout_session_custom_header
    }

    override fun attachHeader() {
        // A new ConversationTabManager is made on each attach. Its tab view is added to the header
        // root, which must be a ViewGroup.
        tabView = ConversationTabManager(host.context).conversationTabView
        (getHeaderView() as ViewGroup).addView(tabView)
    }

    override fun getHeaderState(): HeaderState = headerState

    override fun destroy() {
    }
}
