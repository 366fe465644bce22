/*
 * The centre of the running conference's title bar: the title of the session it was inflated for,
 * shown once the call is joined (showTitleInfo) and hidden while the joining view stands in its
 * place (hideTitleInfo). refreshStatusTags reads the title (with its member counts) again. A tap
 * on the title opens the meeting's info panel (info and network tabs), placed just below the title
 * in the compact layout and as a bottom sheet otherwise.
 */
package taurus

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.video.TeleVideoConfRunningBottomInfoFragmentV3

class ConfRunningTitleFragment : BaseInflatedView() {

    private var session: IConfSession? = null
    private var titleView: TextView? = null

    override fun getLayoutId(): Int = R.layout.teleconf_layout_running_title_info

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        titleView = rootView.findViewById(R.id.conf_running_title)
        refreshStatusTags()
        val fragmentManager = initContext.fragmentManager
        rootView.setOnClickListener { view ->
            if (fragmentManager == null) {
                return@setOnClickListener
            }
            ClickReporter.reportClick(ConfTrackKeys.tapTitle)
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            val panel = TeleVideoConfRunningBottomInfoFragmentV3()
            panel.arguments = Bundle().apply {
                putInt(TeleVideoConfRunningBottomInfoFragmentV3.ANCHOR_VIEW_Y_KEY, location[1] + view.height)
            }
            panel.show(fragmentManager, INFO_PANEL_TAG)
        }
    }

    fun showTitleInfo() {
        getItemView()?.visibility = View.VISIBLE
        refreshStatusTags()
    }

    fun hideTitleInfo() {
        getItemView()?.visibility = View.INVISIBLE
    }

    fun refreshStatusTags() {
        titleView?.text = ConfTextHelper.getSessionTitle(session)
    }

    companion object {
        const val INFO_PANEL_TAG = "TeleVideoConfRunningBottomInfoFragmentV3"
    }
}
