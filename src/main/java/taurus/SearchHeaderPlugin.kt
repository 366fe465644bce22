/*
 * Registers a non-cached session header plugin that owns an AiSearchHeaderHolder and pushes that
 * holder's state to the host's header manager. bindHost creates the lateinit holder, so it must
 * run before getHolder, getHeaderState or updateHeaderState. The plugin creates no view of its own
 * and ignores list, visibility and lifecycle callbacks.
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
 * 搜索栏插件
 *
 * 职责：
 * - 注册为 SessionHeaderPlugin（用于数据同步）
 * - 通过 SessionHeaderHost 通信
 * - 管理 AiSearchHeaderHolder 实例
 */
@RegisterPlugin(
    value = "chat_session_customSearchHeader",
    cacheType = PluginCacheType.NO_CACHE
)
class SearchHeaderPlugin : SessionHeaderPlugin() {

    private lateinit var headerHolder: AiSearchHeaderHolder

    /**
     * 绑定 Host 并创建 HeaderHolder
     */
    override fun bindHost(host: SessionHeaderHost) {
        super.bindHost(host)
        // Each bind creates a new holder. Its state lives in the holder's companion, so rebinding
        // still reports the same HeaderState.
        headerHolder = AiSearchHeaderHolder(mHost)
    }

    /**
     * 返回自定义的 Holder
     */
    override fun getHolder(): SessionHeaderHolder = headerHolder

    /**
     * 返回搜索栏 Header 状态
     */
    override fun getHeaderState(): HeaderState = headerHolder.getHeaderState()

    /**
     * 更新搜索栏 Header 状态
     */
    override fun updateHeaderState() {
        // Only header type 1 pushes this state; for any other type the call does nothing.
        if (mHost.headerType == 1) {
            mHost.headerManager.updateState(getHeaderState())
        }
    }

    /**
     * 创建视图
     */
    override fun createView(activity: Activity, viewGroup: ViewGroup): View? = null

    override fun onSessionListChanged(sessionListUpdate: SessionListNotifier.SessionListUpdate?) {
    }

    override fun onConversationsLoaded(conversations: List<Conversation>?, fromCache: Boolean) {
    }

    override fun onVisibilityChanged(visible: Boolean) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

    override fun onDestroy() {
    }

    override fun onStop() {
    }
}
