/*
 * Builds a TeleConfHeaderView bound to a conference session, sized full width and content height
 * as FrameLayout params. It returns null instead when either the context or the session is
 * missing.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.view.TeleConfHeaderView

class HeaderViewFactory {

    fun createHeaderView(context: Context?, confSession: IConfSession?): View? {
        if (context == null) return null
        if (confSession == null) return null

        val headerView = TeleConfHeaderView(context)
        headerView.setConfSession(confSession)
        headerView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        return headerView
    }
}
