/*
 * Shows a title-bar text button that ends the conference for the host and leaves it for other
 * members. While resumed it listens for changes to the local member's state, for lock info changes
 * and, with meeting-group support, for session state. Each of these re-runs refreshText, which
 * picks the label and, with meeting groups, the background. Clicks go to handleEndOrLeave, which
 * by role and the direct-hangup check either acts at once or opens a popup on fold devices and a
 * dialog elsewhere.
 */
package taurus

import android.view.View
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfInfo
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class EndOrLeaveButton : BaseInflatedView(), ConfMember.StateChangeListener, IConfSession.LockStatusListener, IConfSession.StateListener, AttachLifecycle {
    private var session: IConfSession? = null
    private lateinit var btnTextView: TextView
    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_text_btn
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        session = initContext.confSession
        btnTextView = rootView.findViewById(R.id.tv)

        // Without meeting-group support the exit background is fixed here; with it, refreshText
        // chooses between the single and group backgrounds instead.
        if (!GrayFeatures.isClientSupportMeetingGroup()) {
            btnTextView.setBackgroundResource(R.drawable.bg_shape_conf_control_exit_rect)
        }
        rootView.setOnClickListener { onButtonClicked(this,initContext, it) }
    }

    private fun handleEndOrLeave(initContext: InitContext) {
        // With no session or no local member, the click does nothing.
        val member = session?.self ?: return
        val isDirect: Boolean = isDirectHangup(session)

        if (member.isHost) {
            ClickReporter.reportSpmClick("a21hs.b61281006", "end")
            // For the host, a direct hangup ends at once; otherwise a confirmation popup or dialog
            // decides.
            if (isDirect) {
                session?.hangUp()
            } else if (DeviceUtils.isFoldDevice) {
                LeaveConfPopup(initContext.context, btnTextView, session).show()
            } else {
                ConfExitDialog.show(initContext.context, initContext.fragmentManager, session)
            }
        } else {
            ClickReporter.reportSpmClick("a21hs.b61281006", "leave")
            // For other members, a non-direct exit shows the leave UI, while a direct one calls
            // startCall.
            if (!isDirect) {
                if (DeviceUtils.isFoldDevice) {
                    LeaveConfPopup(initContext.context, btnTextView, session).show()
                } else {
                    LeaveConfMenuDialog.show(initContext.context, initContext.fragmentManager, session)
                }
            } else {
                session?.startCall()
            }
        }
    }

    /** A one-to-one call (or the phone meeting a call turned into): the button reads hang up. */
    private fun isVoipHangup(session: IConfSession?): Boolean {
        return ConfUtils2.isTalkSession(session) || ConfUtils2.isPstnConf(session)
    }

    /** Hanging up a call, or leaving when nobody else is online, needs no confirmation. */
    private fun isDirectHangup(session: IConfSession?): Boolean {
        return isVoipHangup(session) || (session?.filterMembers { it.attendState == ConfMember.AttendState.Active }?.size ?: 0) <= 1
    }

    /** In the main meeting (not in one of its groups) a single exit is offered. */
    private fun isSingleExit(session: IConfSession?): Boolean {
        return ConfUtils2.isMainConf(session)
    }

    override fun onResume(event: AttachEvent?) {
        // The state listener is added under the same feature check that onPause uses before
        // removing it.
        session?.self?.addStateChangeListener(this)
        session?.addLockStatusListener(this)
        if (GrayFeatures.isClientSupportMeetingGroup()) {
            session?.addStateListener(this)
        }
        refreshText()
    }

    override fun onPause(event: ViewStateMarker?) {
        session?.self?.removeStateChangeListener(this)
        session?.removeLockStatusListener(this)
        if (GrayFeatures.isClientSupportMeetingGroup()) {
            session?.removeStateListener(this)
        }
    }

    private fun refreshText() {
        val member = session?.self ?: return
        if (GrayFeatures.isClientSupportMeetingGroup()) {
            if (isSingleExit(session)) {
                btnTextView.setBackgroundResource(R.drawable.bg_shape_conf_control_exit_rect)
            } else {
                btnTextView.setBackgroundResource(R.drawable.bg_shape_conf_control_group_exit_rect)
            }
        }
        // Label order is VoIP hangup first, then close for the host, then leave; for example, a
        // host in a VoIP hangup case sees the hangup text.
        btnTextView.setText(
            if (isVoipHangup(session)) {
                getString(R.string.conf_txt_voip_hangup)
            } else if (member.isHost) {
                getString(R.string.dt_conf_close_conf)
            } else {
                getString(R.string.dt_conf_leave_conf)
            }
        )
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Only role changes are handled, since host status is what picks the label.
        if (event?.type == ConfMember.StateType.Role) {
            refreshText()
        }
    }

    /**
     * Lock info changes re-run the label and background choice.
     */
    override fun onLockInfoChange(oldValue: String?, newValue: String?) {
        refreshText()
    }

    override fun onStateChange(oldState: IConfSession.ConfState?, newState: IConfSession.ConfState?) {
        // Refreshes only on the transition into Running; other states are ignored.
        if (newState == IConfSession.ConfState.Running) {
            refreshText()
        }
    }

    override fun onLockStatusChange(oldStatus: ConfInfo.LockStatus?, newStatus: ConfInfo.LockStatus?) {
    }

    companion object {
        private fun onButtonClicked(button: EndOrLeaveButton, initContext: InitContext, view: View) {
            button.handleEndOrLeave(initContext)
        }
    }
}
