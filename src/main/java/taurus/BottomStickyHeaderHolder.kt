/*
 * Registers a sticky header whose view is a vertical LinearLayout. The layout holds a
 * TopBarComponent view followed by a divider line. onCreate builds the view and stores the parent
 * without attaching anything. reattachToParent puts the view into that parent, so onCreate must
 * run first.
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
class BottomStickyHeaderHolder : SessionStickyHeader {
    private lateinit var rootView: LinearLayout
    private lateinit var topBarComponent: TopBarComponent
    private lateinit var parent: ViewGroup

    override fun onCreate(activity: Activity, viewGroup: ViewGroup, sessionLayoutPreloadManager: SessionLayoutPreloadManager) {
        rootView = LinearLayout(activity)
        rootView.orientation = LinearLayout.VERTICAL
        // create topBarComponent
        topBarComponent = TopBarComponent(activity)
        rootView.addView(topBarComponent.view)

        // create line
        val line = View(activity)
        line.setBackgroundColor(activity.resources.getColor(ResourceHolder.color.default_divider_line))
        // The divider spans the full width and is 2 pixels tall (raw pixels, not dp).
        rootView.addView(line, (LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2)))

        // The parent is only remembered here. The root view is not added until reattachToParent.
        parent = viewGroup
        topBarComponent.refresh()
    }

    override fun getHeaderView(): View {
        return rootView
    }

    /**
     * Removing and then adding the view places it as the parent's last child. If the view is not
     * yet a child, the removal does nothing and the add attaches it.
     */
    override fun reattachToParent() {
        val view = getHeaderView()
        parent.removeView(view)
        parent.addView(view)
    }

    override fun onDestroy() {

    }
}
