/*
 * The home header of the session list (backing MsgWindowHeaderPlugin): it puts the top bar
 * (TopBarComponent, the message window) above a divider into the inflated header and starts it.
 * The top bar is its sticky view, the one StickyHeaderInHeaders pins while the list scrolls. Every
 * instance reports the same HeaderState, held in the companion object, so that the header manager
 * finds the home holder by it.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.taurus.im.notification.bannerv2.view.TopBarComponent

class SessionHomeHeaderHolder(private val host: SessionHeaderHost) : SessionHeaderHolder() {

    private var topBarComponent: TopBarComponent? = null

    companion object {
        private val sharedState: HeaderState = HeaderState()

        fun getSharedState(): HeaderState = sharedState
    }

    override fun getLayoutResId(): Int {
        return R.layout.layout_session_custom_header
    }

    override fun inflateHeader() {
        val component = TopBarComponent(host.activity)
        topBarComponent = component
        val header = getContentView() as ViewGroup
        header.addView(
            component.view, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val line = View(host.activity)
        line.setBackgroundColor(host.activity.resources.getColor(R.color.default_divider_line))
        header.addView(line, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2))
        component.release()
    }

    /** The top bar's view, or null before the header is inflated. */
    fun getStickyView(): View? = topBarComponent?.view

    override fun getHeader(): HeaderState = sharedState
}
