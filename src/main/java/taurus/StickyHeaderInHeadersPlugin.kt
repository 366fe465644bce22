/*
 * Provides the sticky view for the session list by looking up the MsgDndHeaderHolder that is
 * registered in the header manager.
 */
package taurus

import android.view.View
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("chat_session_stickyHeaderInHeaders")
class StickyHeaderInHeadersPlugin : SessionStickyHeaderProvider {
    private lateinit var sessionHeaderManager: SessionHeaderManager

    override fun setHeaderManager(sessionHeaderManager: SessionHeaderManager) {
        this.sessionHeaderManager = sessionHeaderManager
    }


    /**
     * setHeaderManager must be called first, because the manager field is lateinit. The method
     * returns null when the key has no holder or the holder is of another type.
     */
    override fun getStickyView(): View? {
        // look up the MsgDndHeaderHolder and return its view
        val holder = sessionHeaderManager.getHolder(MsgDndHeaderHolder.holderKey())
        if (holder is MsgDndHeaderHolder) {
            return holder.getView()
        }
        return null
    }
}
