/*
 * A sticky header of the chat session list, the plug-in type of the "chat_session_topStickyHeader"
 * and "chat_session_bottomStickyHeader" keys (TopSearchStickyHeader, TopBarStickyHeader): init
 * builds its view for the list's container, getRootView hands that view out, reattachToParent
 * moves it back to the end of the container, and release frees what init built.
 */
package taurus

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.dingtalkim.chat.preload.SessionLayoutPreloadManager

interface StickyHeader {

    fun init(activity: Activity, container: ViewGroup, preloadManager: SessionLayoutPreloadManager)

    fun getRootView(): View

    fun reattachToParent()

    fun release()
}
