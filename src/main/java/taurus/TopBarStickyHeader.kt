/*
 * Builds a sticky header in which a vertical LinearLayout holds the TopBarComponent view above a
 * divider line. init sets every lateinit field, so it must run before getRootView or
 * reattachToParent. reattachToParent then moves the root to the end of the container stored during
 * init.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin
import com.alibaba.taurus.im.notification.bannerv2.view.TopBarComponent

@RegisterPlugin("chat_session_bottomStickyHeader")
class TopBarStickyHeader : StickyHeader {

    private lateinit var topBarComponent: TopBarComponent
    private lateinit var rootView: LinearLayout
    private lateinit var parentView: ViewGroup

    override fun init(
        activity: Activity,
        container: ViewGroup,
        preloadManager: SessionLayoutPreloadManager,
    ) {
        rootView = LinearLayout(activity)
        rootView.orientation = LinearLayout.VERTICAL

        topBarComponent = TopBarComponent(activity)

        rootView.addView(topBarComponent.view)

        // 添加分隔线
        val divider = View(activity)
        divider.setBackgroundColor(activity.resources.getColor(R.color.default_divider_line))
        // The divider is 2 raw pixels high, not dp, and stretches to the full width.
        rootView.addView(divider, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            2
        ))

        parentView = container

        topBarComponent.release()
    }

    override fun getRootView(): View = rootView

    override fun reattachToParent() {
        val view = getRootView()
        // Removing first lets this work whether or not the root is already a child, and leaves it
        // as the last child.
        parentView.removeView(view)
        parentView.addView(view)
    }

    override fun release() {
    }
}
