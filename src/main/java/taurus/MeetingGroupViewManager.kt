/*
 * Shows a ticking duration label inside a caller-supplied container while a conference session is
 * Running. bind must run before any lifecycle callback, because it fills the lateinit fields and
 * builds the label. onResume hooks the container, session and group manager listeners and then
 * refreshes. State changes and GROUP_CONFIG group events refresh again. Each refresh reads the
 * group timeout, attaches the label if needed and restarts a one-second tick on the shared
 * main-thread handler, which keeps reposting itself until onPause, or a refresh outside the
 * Running state, removes it.
 */
package taurus

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.meetinggroup.MeetingGroupEvent
import kotlin.math.max

class MeetingGroupViewManager : IConfSession.StateListener, MeetingGroupManager.GroupEventListener ,
    AttachLifecycle {

    companion object {
        private const val TAG = "MeetingGroupViewManager"

    }

    private lateinit var mContainerView: ViewGroup
    private lateinit var mContext: Context
    private lateinit var mMeetingGroupDurationView: View
    private var countdownText: TextView? = null
    private var confSession: IConfSession? = null
    private var groupManager: MeetingGroupManager? = null
    /**
     * Milliseconds left in the group countdown; -1, also used when groupManager or its timeout is
     * null, makes each tick show the conference duration text instead.
     */
    private var remainingMillis: Long = -1

    fun bind(containerView: ViewGroup, session: IConfSession?) {
        mContext = containerView.context
        this.mContainerView = containerView
        createViews()
        setSession(session)
    }

    private fun createViews() {
        mMeetingGroupDurationView = LinearLayout(mContext).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
            layoutParams = ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)

            addView(TextView(mContext).apply {
                setTextColor(
                    TeleThemeProvider.getThemeColor(
                        context,
                        R.attr.tele_ui_attr_common_level2_base,
                        R.color.ui_common_level2_white_text_color
                    )
                )
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10F)
                // Kept so each tick can update the label without searching the layout.
                countdownText = this
            }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }
    }


    private fun setSession(session: IConfSession?) {
        confSession = session
        groupManager = ConfSessionUtil.getChatConversation(session)
    }

    override fun onResume(event: AttachEvent) {
        mContainerView.setOnHierarchyChangeListener(hierarchyListener)
        confSession?.addStateListener(this)
        groupManager?.addListener(this)

        refreshState(confSession?.state)
    }

    override fun onPause(marker: ViewStateMarker) {
        mContainerView.setOnHierarchyChangeListener(null)
        confSession?.removeStateListener(this)
        groupManager?.removeListener(this)

        MainThreadHandler2.getInstance().removeCallbacks(tickRunnable)
    }

    override fun onStateChange(oldStatus: IConfSession.ConfState?, newStatus: IConfSession.ConfState?) {
        refreshState(confSession?.state)
    }

    override fun onGroupEvent(event: MeetingGroupEvent?) {
        when (event?.eventType) {
            MeetingGroupEvent.EventType.GROUP_CONFIG -> refreshState(confSession?.state)
            else -> {}
        }
    }

    private fun refreshState(sessionState: IConfSession.ConfState?) {
        // Outside the Running state the label and the pending tick are removed before returning,
        // so only the Running state goes on to update anything.
        if (sessionState != IConfSession.ConfState.Running) {
            MainThreadHandler2.getInstance().removeCallbacks(tickRunnable)
            mContainerView.removeView(mMeetingGroupDurationView)
            return
        }
        if (ConfUtils2.shouldHideDuration(confSession)) return

        // Each refresh restarts the countdown from the manager's current timeout, so a
        // GROUP_CONFIG event resets it.
        remainingMillis = groupManager?.getTimeout() ?: -1

        // parent is null only while the label is detached, so repeated refreshes never add the label
        // twice.
        if (mMeetingGroupDurationView.parent == null) {
            mContainerView.addView(mMeetingGroupDurationView,
                LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        }
        mContainerView.visibility = View.VISIBLE
        scheduleTick()
    }

    private fun scheduleTick() {
        val handler = MainThreadHandler2.getInstance()
        // Removing first keeps at most one tick pending, so repeated refreshes don't speed up the
        // clock; the first text appears one second after the refresh.
        handler.removeCallbacks(tickRunnable)
        handler.postDelayed(tickRunnable, 1000L)
    }

    // Keeps the duration view as the last child of the container.
    private fun repositionDurationView() {
        val idx = mContainerView.indexOfChild(mMeetingGroupDurationView)
        // Moves the label only when something was added after it; the re-add fires
        // onChildViewAdded again, but the label is then last, so the recursion stops there.
        if (idx >= 0 && idx < mContainerView.childCount - 1) {
            mContainerView.removeView(mMeetingGroupDurationView)
            // The cast holds because refreshState attached the label with
            // LinearLayout.LayoutParams, a MarginLayoutParams subclass.
            val lp = mMeetingGroupDurationView.layoutParams as ViewGroup.MarginLayoutParams
            // Counted after removal: with two or more other children the label gets the spacing
            // gap, and with a single child it gets none.
            lp.leftMargin = if (mContainerView.childCount > 1) UiDimens.horizontalSpacing else 0
            mContainerView.addView(mMeetingGroupDurationView, lp)
        }
    }

    private val tickRunnable = Runnable {
        val text = run {
            if (remainingMillis >= 0) {
                // Clamps at zero: from 1500 ms a tick gives 500, shown as 0 seconds, and later
                // ticks stay at 0.
                remainingMillis = max(remainingMillis - 1000, 0)
                val prefix = StringResolver.getString(R.string.dt_conf_group_remind)
                val clock = DateTextFormatter.getDurationClock((remainingMillis / 1000).toInt())
                "$prefix $clock"
            } else {
                ConfUtils2.getConfDurationText(confSession) ?: ""
            }
        }
        countdownText?.setText(text)
        // Reposting from inside the runnable makes a one-second loop that ends only through
        // removeCallbacks in scheduleTick, refreshState or onPause.
        scheduleTick()
    }

    private val hierarchyListener = object : ViewGroup.OnHierarchyChangeListener {
        // Every added child is checked, including the label itself.
        override fun onChildViewAdded(parent: View?, child: View?) = repositionDurationView()
        override fun onChildViewRemoved(parent: View?, child: View?) {}
    }
}
