/*
 * Supplies the sticky view held by the home header holder, found through the SessionHeaderManager
 * set by bindManager, which must be called before getView.
 */
package taurus

import android.view.View

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

/**
 * 从首页 Header 中取出置顶视图的 plugin
 */
@RegisterPlugin("chat_session_stickyHeaderInHeaders")
class StickyHeaderInHeaders : SessionHeaderManagerAware {
    private lateinit var sessionHeaderManager: SessionHeaderManager

    override fun bindManager(sessionHeaderManager: SessionHeaderManager) {
        this.sessionHeaderManager = sessionHeaderManager
    }

    /**
     * 显示组件内置的Plugin - View
     *
     * 通过[SessionHeaderManager]的[SessionHeaderManager.findHolder]方法获取[SessionHomeHeaderHolder]实例。
     *
     * @return 未找到 [SessionHomeHeaderHolder] 时返回 null
     */
    override fun getView(): View? {
        // The lookup is keyed by the home holder's shared HeaderState. The type check also turns a
        // null result, or a holder of another type, into a null return.
        val homeHolder: SessionHeaderHolder? = sessionHeaderManager.findHolder(SessionHomeHeaderHolder.getSharedState())
        if (homeHolder is SessionHomeHeaderHolder) {
            return homeHolder.getStickyView()
        }
        return null
    }
}
