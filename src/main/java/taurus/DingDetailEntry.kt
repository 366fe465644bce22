/*
 * The DING entries of a call that a DING started: createTitleEntry adds a "DING" button to the
 * call's title bar and createDetailPanel a "view details" row to the page; a tap on either opens
 * the DING's detail page (ViewActionHelper.navToDingDetail) for the session the title entry was
 * made for. Each view is added to its parent with wrap-size params of the parent's kind, which
 * the caller then places.
 */
package taurus

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.IConfSession

class DingDetailEntry {

    private var session: IConfSession? = null

    fun createTitleEntry(activity: Activity?, fragment: Fragment?, parent: ViewGroup?, fragmentManager: FragmentManager?,
                         session: IConfSession?, darkTitle: Boolean): View? {
        this.session = session
        return addEntry(activity, parent, R.string.ding_alias)
    }

    fun createDetailPanel(activity: Activity?, parent: ViewGroup?): View? {
        return addEntry(activity, parent, R.string.dtconf_view_detail)
    }

    private fun addEntry(activity: Activity?, parent: ViewGroup?, textRes: Int): View? {
        if (activity == null || parent == null) {
            return null
        }
        val entry = TextView(activity).apply {
            setText(textRes)
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            setOnClickListener { ViewActionHelper.navToDingDetail(activity, session) }
        }
        val wrap = ViewGroup.LayoutParams.WRAP_CONTENT
        parent.addView(entry, if (parent is RelativeLayout) RelativeLayout.LayoutParams(wrap, wrap) else ViewGroup.LayoutParams(wrap, wrap))
        return entry
    }
}
