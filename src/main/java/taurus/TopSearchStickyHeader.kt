/*
 * Builds a sticky header from the search view of its own SearchPluginManager, starting out hidden
 * with GONE. init sets all the fields and must run before getRootView or reattachToParent, which
 * moves the view to the end of the stored container.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_session_topStickyHeader")
class TopSearchStickyHeader : StickyHeader {

    private lateinit var searchPluginManager: SearchPluginManager
    private lateinit var rootView: View
    private lateinit var parent: ViewGroup

    override fun init(
        activity: Activity,
        container: ViewGroup,
        preloadManager: SessionLayoutPreloadManager,
    ) {
        parent = container
        searchPluginManager = SearchPluginManager(activity)
        // The manager's view itself is the root, so nothing wraps the search box.
        rootView = searchPluginManager.getView()
        rootView.visibility = View.GONE
    }

    override fun getRootView(): View = rootView

    override fun reattachToParent() {
        parent.removeView(rootView)
        parent.addView(rootView)
    }

    override fun release() {

    }
}
