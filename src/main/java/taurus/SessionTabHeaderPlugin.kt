/*
 * Registers a non-cached header plugin that owns a SessionTabHeaderHolder and reports its state to
 * the host's header manager. bindHost creates the holder, so it must run before getHolder,
 * getHeaderState or updateHeaderState read the lateinit field. The plugin draws nothing itself and
 * leaves every list and lifecycle callback empty.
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
 * Tab 栏插件
 *
 * 职责：
 * - 注册为 SessionHeaderPlugin（用于数据同步）
 * - 通过 SessionHeaderHost 通信
 * - 管理 SessionTabHeaderHolder 实例
 */
@RegisterPlugin(
    value = "chat_session_customSessionTabHeader",
    cacheType = PluginCacheType.NO_CACHE
)
class SessionTabHeaderPlugin : SessionHeaderPlugin() {

    private lateinit var headerHolder: SessionTabHeaderHolder

    /**
     * 绑定 Host 并创建 HeaderHolder
     */
    override fun bindHost(host: SessionHeaderHost) {
        super.bindHost(host)
        // Each bind makes a fresh holder and with it a fresh HeaderState, so state from an earlier
        // bind is dropped.
        headerHolder = SessionTabHeaderHolder(mHost)
    }

    /**
     * 返回自定义的 Holder
     */
    override fun getHolder(): SessionHeaderHolder = headerHolder

    /**
     * 返回 Tab 栏 Header 状态
     */
    override fun getHeaderState(): HeaderState = headerHolder.getHeaderState()

    /**
     * 更新 Tab 栏 Header 状态
     */
    override fun updateHeaderState() {
        // The state is pushed only while the host reports the tab header as enabled; otherwise
        // nothing is updated.
        if (mHost.isTabHeaderEnabled) {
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
