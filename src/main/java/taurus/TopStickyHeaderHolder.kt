/*
 * Registers a sticky header whose view is the search view from SearchPluginManager. onCreate
 * builds it hidden and remembers the parent. reattachToParent moves it to the end of that parent.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_session_topStickyHeader")
class TopStickyHeaderHolder : SessionStickyHeader {
    private lateinit var rootView: View
    private lateinit var parent: ViewGroup
    private lateinit var searchPlugin: SearchPluginManager

    override fun onCreate(activity: Activity, parent: ViewGroup, sessionLayoutPreloadManager: SessionLayoutPreloadManager) {
        this.parent = parent
        // create search View
        searchPlugin = SearchPluginManager(activity)
        rootView = searchPlugin.getSearchView()
        // The view starts GONE, and nothing in this class makes it visible again.
        rootView.visibility = View.GONE
    }

    override fun getHeaderView(): View {
        return rootView
    }

    /**
     * This reads the lateinit fields, so onCreate must have run first.
     */
    override fun reattachToParent() {
        parent.removeView(rootView)
        parent.addView(rootView)
    }

    override fun onDestroy() {

    }
}
