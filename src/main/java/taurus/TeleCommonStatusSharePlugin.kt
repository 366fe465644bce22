/*
 * Shows a green screen-sharing label for one conference member while that member publishes their
 * screen and share status is allowed to show. bindData moves the member listener to the new
 * session, and onStart and onStop add and remove it around the attached period. Member state
 * events from the session are filtered down to the bound member. Each refresh decides visibility
 * from that member's publish state. Because the view may not exist yet, a refresh first asks
 * ensureView to create it, but only when the label is due to appear.
 */
package taurus

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.ConfMember.PublishState
import com.alibaba.android.mozisdk.conf.ConfMember.StateChangeEvent
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.IConfSession.MemberListener
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

@RegisterPlugin("dt_tele_conf_common_status_share")
open class TeleCommonStatusSharePlugin : BaseInitView(), MemberListener, AttachLifecycle, ConfEventAware {

    private var session: IConfSession? = null
    private var member: ConfMember? = null
    private var shareView: TextView? = null
    private val featureEnabled: Boolean by lazy { ConferenceFeatureFlags.isOptScreencastBar() }

    override fun getLayoutRes(): Int {
        return R.layout.teleconf_layout_status_item_iconfont
    }

    override fun createView() {
        super.createView()
        // After the base view is created, shareView points at the root view so that refreshes can
        // update it.
        bindShareView()
    }

    private fun bindShareView() {
        shareView = rootView as TextView
    }

    override fun createViewFor(context: Context): View {
        val shareView = IconFontTextView(context)
        shareView.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        shareView.gravity = Gravity.CENTER
        shareView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        shareView.setTextColor(ContextCompat.getColor(shareView.context, R.color.ui_common_white1_color))
        return shareView
    }

    override fun onStart(event: AttachEvent?) {
        session?.addMemberListener(this)
        refreshShareVisibility()
    }

    override fun onStop(event: ViewStateMarker?) {
        session?.removeMemberListener(this)
    }

    override fun bindData(item: ItemMarker?) {
        if (item is ConfContext) {
            // Detach from the old session first so its events stop reaching this plugin.
            session?.removeMemberListener(this)
            session = item.session
            member = item.member
            session?.addMemberListener(this)
        }
        refreshShareVisibility()
    }

    /**
     * Member additions and removals need no handling; only state changes of the bound member
     * affect the label.
     */
    override fun onMemberAdd(member0: ConfMember?) {

    }

    override fun onMemberRemove(member0: ConfMember?) {

    }

    override fun onMemberStateChange(event: StateChangeEvent?) {
        // The listener is session-wide, so events are filtered to the bound member here.
        if (event?.member == member) {
            refreshShareVisibility()
        }
    }

    private fun isSharingScreen(): Boolean {
        // Returns false once itemView exists, so ensureView is requested only when the view is
        // missing and the label needs to show.
        if (getItemView() != null) {
            return false
        }
        return member?.publishState == PublishState.ScreenPublished && isShareAllowed()
    }

    private fun refreshShareVisibility() {
        // If the label should appear but ensureView cannot provide the view, stop; otherwise the
        // existing shareView, if any, is updated below.
        if (isSharingScreen() && !ensureView()) {
            return
        }

        val sharing = member?.publishState == PublishState.ScreenPublished
        shareView?.also {
            if (isShareAllowed() && sharing) {
                it.text = ResUtils.getString(R.string.TL_share_screen_start_16)
                it.setTextColor(it.context.resources.getColor(R.color.final_ui_common_green1_color))
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
    }

    /**
     * The feature flag overrides the session's hide setting: flag off with status hidden gives
     * false, and flag on gives true regardless of the session.
     */
    private fun isShareAllowed(): Boolean = featureEnabled || !ConfUtils2.isShareStatusHidden(session)

}
