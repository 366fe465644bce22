/*
 * The centre of the running conference's title bar: the title of the session it was inflated for,
 * shown once the call is joined (showTitleInfo) and hidden while the joining view stands in its
 * place (hideTitleInfo). refreshStatusTags reads the title (with its member counts) again.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession

class ConfRunningTitleFragment : BaseInflatedView() {

    private var session: IConfSession? = null
    private var titleView: TextView? = null

    override fun getLayoutId(): Int = R.layout.teleconf_layout_running_title_info

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        titleView = rootView.findViewById(R.id.conf_running_title)
        refreshStatusTags()
    }

    fun showTitleInfo() {
        itemView?.visibility = View.VISIBLE
        refreshStatusTags()
    }

    fun hideTitleInfo() {
        itemView?.visibility = View.INVISIBLE
    }

    fun refreshStatusTags() {
        titleView?.text = ConfTextHelper.getSessionTitle(session)
    }
}
