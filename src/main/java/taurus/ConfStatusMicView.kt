/*
 * Conference status bar indicator for one member's microphone. It binds to a member through a
 * ConfContext item and listens for that member's state changes, as well as for session member
 * events. On mic or attendance changes it updates the icon's text, its selected state and its
 * visibility. bindMember moves the listener from the old member to the new one, and onBind and
 * onUnbind attach and detach it. Every path ends in refreshMic, which keeps the view visible only
 * while the member is active with the mic off.
 */
package taurus

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.view.SlashIconFontView
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin

// 电话会议状态栏的麦克风状态
@RegisterPlugin("dt_tele_conf_common_status_mic")
open class ConfStatusMicView : BaseInitView(), ConfMember.StateChangeListener, IConfSession.MemberListener, AttachLifecycle, ConfEventAware {
    override fun onMemberAdd(member: ConfMember?) {

    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        // Mic changes from any member trigger a refresh, but attendance changes do so only for the
        // bound member.
        if (event?.type == ConfMember.StateType.Mic ||
            (event?.type == ConfMember.StateType.Attend && event?.member == member)
        ) {
            refreshMic()
        }
    }

    override fun onMemberRemove(member: ConfMember?) {

    }

    private var micIcon: SlashIconFontView? = null
    private var session: IConfSession? = null
    private var member: ConfMember? = null

    override fun createView() {
        super.createView()

        inflateDefaultView()
    }

    private fun inflateDefaultView() {
        // The root view must be a SlashIconFontView, as createViewFor builds; any other root type
        // fails this cast.
        micIcon = rootView as SlashIconFontView
        micIcon?.text = getString2(R.string.XDS_UnMute)

        micIcon?.setSlashLengthDiff(Dimens.slashLengthDiff)
    }

    override fun getLayoutRes(): Int {
        return R.layout.teleconf_layout_status_item_mic
    }

    override fun createViewFor(context: Context): View {
        // The default view is built in code, so no layout inflation is needed; centered gravity
        // keeps the icon glyph centered in its bounds.
        val micIcon = SlashIconFontView(context).apply {
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // 这里要居中
            gravity = Gravity.CENTER
            setTextColor(
                TeleThemeProvider.getThemeColor(
                    context,
                    R.attr.tele_ui_attr_action_icon_color,
                    R.color.ui_common_white1_color
                )
            )
        }

        return micIcon
    }

    override fun onBind(event: AttachEvent?) {
        // Re-adds the listener that onUnbind removed, then syncs the view with the member's
        // current state.
        member?.addStateChangeListener(this)
        refreshMic()
    }

    override fun onUnbind(marker: ViewStateMarker?) {
        member?.removeStateChangeListener(this)
    }

    override fun bindMember(item: ItemMarker?) {
        (item as? ConfContext)?.let {
            // The old member's listener is removed first, so its events stop reaching this view
            // after a rebind. Items that are not a ConfContext leave the binding unchanged but
            // still trigger a refresh.
            member?.removeStateChangeListener(this)
            session = it.session
            member = it.member

            member?.addStateChangeListener(this)
        }

        refreshMic()
    }

    /**
     * Returns true only when itemView is still null and the bound member is active with the mic
     * closed, which is the case where the indicator must show but has no view yet.
     */
    private fun shouldHideView(): Boolean {
        if (getItemView() != null) {
            return false
        }

        val m = member ?: return false

        if (m.attendState == ConfMember.AttendState.Active && !m.isMicOpen) {
            return true
        }

        return false
    }

    private fun refreshMic() {
        // In that case ensureView creates the view on demand; if it returns false, the refresh
        // stops.
        if (shouldHideView() && !ensureView()) {
            return
        }
        val m = member ?: return

        // The selected state mirrors the mic; an open mic shows the on text and shows the icon,
        // while a closed mic shows the off text and hides it.
        micIcon?.isSelected = m.isMicOpen
        if (m.isMicOpen) {
            val string =
                getString2(R.string.TL_mic__24)
            micIcon?.text = string
            micIcon?.show()
        } else {
            val string =
                getString2(R.string.TL_mic2__off_24)
            micIcon?.text = string
            micIcon?.hide()
        }
        // The root is visible only for an active member with the mic off. For example, an active
        // member with the mic open gets GONE, and an inactive member with the mic off also gets
        // GONE.
        rootView?.visibility =
            if (m.attendState == ConfMember.AttendState.Active && !m.isMicOpen
            ) View.VISIBLE else View.GONE
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Events from the bound member itself refresh on either a mic or an attendance change.
        if (event?.type == ConfMember.StateType.Mic || event?.type == ConfMember.StateType.Attend) {
            refreshMic()
        }
    }
}
