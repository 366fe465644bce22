/*
 * Deprecated header holder that puts a MessageWindowComponent view above a divider in a vertical
 * LinearLayout and adds it to the content view. Every instance reports the same HeaderState, held
 * in the companion object.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alibaba.taurus.im.notification.banner.MessageWindowComponent

// ---------- 通知消息 ----------/

@Deprecated(message = "see SessionHomeHeaderTopBarHolder")
class MsgWindowHolder(host: SessionHeaderHost) : SessionHeaderHolder() {
    private var host: SessionHeaderHost = host
    private var msgWindowView: LinearLayout? = null


    companion object {
        /**
         * One HeaderState shared by every instance and exposed through getSharedHeader, so a
         * change made through one holder is seen by all.
         */
        private val sharedHeader: HeaderState = HeaderState()

        fun getSharedHeader(): HeaderState = sharedHeader
    }

    override fun inflateHeader() {
        msgWindowView = LinearLayout(host.activity)
        // Vertical orientation places the divider under the message window.
        msgWindowView!!.orientation = LinearLayout.VERTICAL

        val messageWindowComponent = MessageWindowComponent(host.activity)
        msgWindowView?.addView(
            messageWindowComponent.getView(), LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        val line = View(host.activity)
        line.setBackgroundColor(
            host.activity.resources.getColor(ResourceIds7.color.default_divider_line)
        )
        // The divider height of 2 is in pixels, not dp.
        msgWindowView?.addView(line, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 2
        ))
        (getContentView() as ViewGroup).addView(msgWindowView)
    }

    override fun getHeader(): HeaderState {
        return sharedHeader
    }

    override fun release() {

    }

    override fun getLayoutResId(): Int {
        return ResourceIds7.layout.layout_session_custom_header
    }

}
