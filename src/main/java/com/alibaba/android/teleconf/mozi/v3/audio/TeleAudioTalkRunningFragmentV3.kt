/*
 * Runs the in-call screen of a one-to-one audio talk. It implements the presenter's view contract,
 * so the presenter pushes talker info, timer text, reminders and end-of-call states into views
 * taken from the fragment layout. initViews wires the header buttons and swaps a view stub for a
 * bottom control bar built from the current conference session. It then initializes the presenter,
 * reads its callability, and hides or places header entries based on session and feature checks.
 * For sessions that pass isToTele, the fragment listens to the session statistics store to show or
 * hide a dial pad, and the toTele flag picks the page name and tag used in click reports.
 */
package com.alibaba.android.teleconf.mozi.v3.audio

import android.app.Activity
import android.graphics.PixelFormat
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import taurus.BaseMvpFragment
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity
import com.alibaba.android.teleconf.mozi.v3.conf.running.dial.TeleCloudCallDialPadFragment
import com.alibaba.android.teleconf.mozi.v3.widget.AudioCallBottomControlBar
import com.alibaba.android.teleconf.mozi.v3.widget.CommonBottomControlBar
import com.alibaba.android.teleconf.widget.McsUserInfoLayout
import com.alibaba.android.teleconf.widget.TeleReminderViewV2
import taurus.ActivityUtils
import taurus.AppResources4
import taurus.AudioTalkInviteDialog
import taurus.BottomControlBarFactory
import taurus.BottomSheetUtils
import taurus.ClickReporter
import taurus.ConfEngine
import taurus.ConfSettings2
import taurus.ConfUtils2
import taurus.ConferenceFeatureFlags
import taurus.DingDetailEntry
import taurus.InviteMemberOperation
import taurus.PropertyStore
import taurus.TeleAudioTalkCallingContract
import taurus.TeleAudioTalkCallingPresenter2
import taurus.UserInfo2
import taurus.ViewActionHelper

/**
 * Acts as the presenter's view and as a listener on the session statistics store; the listener is
 * registered only for toTele sessions.
 */
class TeleAudioTalkRunningFragmentV3 : BaseMvpFragment<TeleAudioTalkCallingPresenter2>(),
    PropertyStore.ValueChangeListener, TeleAudioTalkCallingContract.View2 {

    private lateinit var callTimerView: TextView
    private lateinit var callStatusView: TextView
    private lateinit var userInfoLayout: McsUserInfoLayout
    private lateinit var minifyWindowView: View
    /**
     * Looked up lazily on the first showConnected call, so it stays null until the call connects.
     */
    private var dingDetailView: View? = null
    private lateinit var reminderView: TeleReminderViewV2
    private lateinit var addPeopleView: View

    /**
     * Stays null when the layout has no control-bar stub; every use below goes through a null
     * check.
     */
    private var controlBar: AudioCallBottomControlBar? = null
    private var bizTitleView: View? = null
    /**
     * Sampled once in initViews and read only by updateStatus to decide whether the end page
     * offers a biz-call button.
     */
    private var bizCallEnabled = false
    /**
     * Holds the result of the mini-window permission check from the minify click; onStop finishes
     * the activity when it is true.
     */
    private var finishOnStop = false
    /**
     * Set only in initViews, so page names and tags reported before that use the non-toTele
     * values.
     */
    private var toTele = false

    override fun getLayoutId(): Int {
        return AppResources4.layout.fragment_tele_audio_running_v4
    }

    override fun initViews() {
        // Changes the window pixel format before any view is wired, only when the feature flag is
        // on.
        if (ConferenceFeatureFlags.isOpaqueWindowFormatEnabled()) {
            activity?.window?.setFormat(PixelFormat.OPAQUE)
        }
        addPeopleView = mFragmentView.findViewById(AppResources4.id.btn_add_people)
        addPeopleView.setOnClickListener(this::onAddPeopleClick)

        minifyWindowView = mFragmentView.findViewById(AppResources4.id.btn_minify_window)
        minifyWindowView.setOnClickListener(this::onMinifyClick)

        userInfoLayout = mFragmentView.findViewById(AppResources4.id.lyt_user_info)
        callTimerView = mFragmentView.findViewById(AppResources4.id.txt_call_timer)
        reminderView = mFragmentView.findViewById(AppResources4.id.reminder_view_v2)
        callStatusView = mFragmentView.findViewById(AppResources4.id.txt_call_status)

        val controlBarView = mFragmentView.findViewById<ViewStub>(AppResources4.id.lyt_control_view)
        if (controlBarView != null) {
            // The bar is built for the session current at this moment and then put in place of the
            // stub.
            controlBar = BottomControlBarFactory.createBottomControlBar(
                controlBarView.context,
                ConfEngine.getInstance().currentSession,
            )
            with(BottomSheetUtils) { controlBarView.replaceView(controlBar) }
        }
        controlBar?.bindHost(object : CommonBottomControlBar.BarHost {
            override fun getActivity(): Activity {
                // The non-null assertion throws if the bar asks for the activity after the
                // fragment has detached.
                return this@TeleAudioTalkRunningFragmentV3.getActivity()!!
            }

            override fun getPageTag(): String {
                return this@TeleAudioTalkRunningFragmentV3.getPageSpmCnt()
            }

            override fun getFragmentManager(): FragmentManager {
                return this@TeleAudioTalkRunningFragmentV3.getChildFragmentManager()
            }

        })

        // Runs before isTalkerCallable is read on the next step, so callability is sampled after
        // the presenter has been initialized.
        presenter?.init()

        bizCallEnabled = presenter?.isTalkerCallable() ?: false
        val session = ConfEngine.getInstance().currentSession
        // Comparing with true makes a null session or null confInfo count as not a cloud call.
        val isBizCall = session?.confInfo?.isCloudCall() == true
        if (isBizCall) {
            mFragmentView.findViewById<View>(AppResources4.id.iv_audio_title).visibility = View.GONE
            mFragmentView.findViewById<TextView>(AppResources4.id.tv_audio_title).setText(AppResources4.string.dt_conference_bizcall_name)
            addPeopleView.visibility = View.GONE
        }
        // Any one of the three checks is enough to hide the add-people button, including when it
        // was already hidden for a cloud call.
        if (ConfUtils2.isAddPeopleDisallowed(ConfEngine.getInstance().currentSession) || ConfUtils2.isInviteDisallowed(ConfEngine.getInstance().currentSession) || !ConfSettings2.isAudioTalkAddPeopleEnabled()) {
            addPeopleView.visibility = View.GONE
        }

        // The listener added here is removed in onDestroyView under the same isToTele check.
        if (ConfUtils2.isCloudCall(ConfEngine.getInstance().currentSession)) {
            toTele = true
            val store = ConfEngine.getInstance().currentSession?.statistics
            store?.addListener(this)
        }

        // The title entry is placed after the add-people visibility is final, because its layout
        // rules depend on that visibility.
        if (ConferenceFeatureFlags.isDingDetailEntryEnabled() && ConfUtils2.hasDingDetail(ConfEngine.getInstance().currentSession)) {
            val dingDetailEntry = DingDetailEntry()
            bizTitleView = dingDetailEntry.createTitleEntry(activity, this,
                mFragmentView.findViewById<View>(AppResources4.id.conf_running_title) as ViewGroup, fragmentManager, ConfEngine.getInstance().currentSession, true)
            if (bizTitleView != null) {
                (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).rightMargin = ActivityUtils.dp2px(context, 5f)
                (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.CENTER_VERTICAL)
                // Without the add-people button the entry takes the right edge, else it sits left of the button
                if (addPeopleView.visibility == View.GONE) {
                    (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.LEFT_OF, 0)
                    (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                } else {
                    (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                    (bizTitleView!!.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.LEFT_OF, AppResources4.id.btn_add_people)
                }
            }
            // Only a panel whose layout params are RelativeLayout params is anchored below the
            // title; any other panel is left as returned.
            val view = dingDetailEntry.createDetailPanel(activity, getView() as ViewGroup?)
            val lp = view?.layoutParams
            if (lp is RelativeLayout.LayoutParams) lp.addRule(RelativeLayout.BELOW, AppResources4.id.conf_running_title)
        }
    }

    private fun onAddPeopleClick(view: View) {
        ClickReporter.reportClick("add_people")
        // The invite flow starts from the dialog callback, not directly from the click.
        AudioTalkInviteDialog.show24(
            activity
        ) { showAddPeopleDialog(this) }
    }

    private fun showAddPeopleDialog(fragment: TeleAudioTalkRunningFragmentV3) {
        // When the fragment has no activity, the call does nothing and no invite is started.
        if (fragment.activity != null) {
            val operation = InviteMemberOperation(
                (fragment.activity)!!,
                ConfEngine.getInstance().currentSession
            )
            operation.inviteWithPstnCheck(null)
        }
    }

    private fun onMinifyClick(view: View) {
        ClickReporter.reportSpmClick(getPageSpmCnt(), "minify_window")
        // Leaving for the mini window finishes this screen in onStop only when the permission
        // check returned true.
        this.finishOnStop = ViewActionHelper.checkMiniWindowPermission(this.activity)
    }

    override fun showTalkerInfo(userInfo2: UserInfo2?) {
        userInfoLayout.setUser(userInfo2)
    }

    override fun showStatus(status: String) {
        callTimerView.setText(status)
    }

    override fun showEndedMessage(status: String) {
        callStatusView.setText(status)
    }

    override fun showRemind(item: TeleRemindItem?) {
        reminderView.enqueue(item)
    }

    /**
     * Removes the given item from the reminder queue instead of adding it.
     */
    override fun showRemindAction(item: TeleRemindItem?) {
        reminderView.removeItem(item)
    }

    override fun refreshView() {
        controlBar?.refreshAll()
    }

    override fun onConfRunning() {
        if (activity is TeleVideoConfActivity) {
            (activity as TeleVideoConfActivity).showRunning()
        }
    }

    /**
     * Switches the screen to its end page: it clears the timer and status, shows endMsg as an
     * error reminder, hides the header entries and the control bar, and shows the close button.
     */
    override fun updateStatus(endMsg: String, userInitiated: Boolean) {
        ClickReporter.reportClick("show_end_page")
        showEndedMessage("")
        showRemind(TeleRemindItem.Builder().setText(endMsg).setLevel(TeleRemindItem.Level.ERROR).build())
        callTimerView.setText("")
        minifyWindowView.visibility = View.GONE
        addPeopleView.visibility = View.GONE
        if (bizTitleView != null) bizTitleView!!.visibility = View.GONE
        controlBar?.visibility = View.GONE
        val view =
            mFragmentView.findViewById<View>(AppResources4.id.btn_close)
        if (view != null) {
            view.visibility = View.VISIBLE
        }
        // The safe call means nothing is wired when the layout has no close button.
        view?.setOnClickListener { onCloseEndPageClick(it) }

        // Recall options appear only for a user-initiated end; the normal-call button always
        // appears, and the biz-call button only when bizCallEnabled was true at init.
        if (userInitiated) {
            if (bizCallEnabled) {
                showBizCallButton()
            }
            showNormalCallButton()
        }
    }

    private fun onCloseEndPageClick(view: View) {
        ClickReporter.reportClick("close_end_page")
        activity?.finish()
    }

    /**
     * Shows the recall layout; tapping it asks the presenter to reload talker info.
     */
    override fun close() {
        val view = mFragmentView.findViewById<View>(AppResources4.id.lyt_recall)
        view.visibility = View.VISIBLE
        view.setOnClickListener { onRecallClick(this, it) }

    }

    private fun onRecallClick(fragment: TeleAudioTalkRunningFragmentV3, view: View) {
        fragment.presenter?.loadTalkerInfo()
    }

    /**
     * Works like updateStatus but hides only the bar's call tabs, keeps the status text, and shows
     * neither the close button nor the recall buttons.
     */
    override fun showToast(message: String) {
        showRemind(TeleRemindItem.Builder().setText(message).setLevel(TeleRemindItem.Level.ERROR).build())
        callTimerView.setText("")
        minifyWindowView.visibility = View.GONE
        addPeopleView.visibility = View.GONE
        if (bizTitleView != null) bizTitleView!!.visibility = View.GONE
        controlBar?.hideCallTabs()
    }

    private fun showBizCallButton() {
        ClickReporter.reportClick("show_biz_call")
        val view = mFragmentView.findViewById<View>(AppResources4.id.lyt_biz_call)
        view.visibility = View.VISIBLE
        view.setOnClickListener { onBizCallClick(this, it) }

    }

    private fun onBizCallClick(fragment: TeleAudioTalkRunningFragmentV3, view: View) {
        ClickReporter.reportSpmClick(fragment.getPageSpmCnt(), "click_biz_call")
        // The activity is finished right after the presenter is asked to switch, so this screen
        // does not stay behind the biz call.
        fragment.presenter?.switchToBizCall()
        fragment.activity?.finish()
    }

    private fun showNormalCallButton() {
        ClickReporter.reportClick("show_normal_call")
        val view = mFragmentView.findViewById<View>(AppResources4.id.lyt_normal_call)
        view.visibility = View.VISIBLE
        view.setOnClickListener { onNormalCallClick(this, it) }

    }

    private fun onNormalCallClick(fragment: TeleAudioTalkRunningFragmentV3, view: View) {
        ClickReporter.reportSpmClick(fragment.getPageSpmCnt(), "click_normal_call")
        // The screen stays open after handing off to the system phone call, unlike the biz-call
        // path.
        fragment.presenter?.callSystemPhone()
    }

    override fun onResume() {
        super.onResume()
        // Pairs with the onPause call in onStop, so the bar is resumed and paused on the visible,
        // not focused, lifecycle.
        if (controlBar != null) {
            controlBar!!.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (controlBar != null) {
            controlBar!!.onPause()
        }
        // Finishing happens on stop rather than on the minify click, so it takes effect only once
        // the screen is actually left.
        if (this.finishOnStop && this.activity != null) {
            this.activity!!.finish()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (ConfUtils2.isCloudCall(ConfEngine.getInstance().currentSession)) {
            val store = ConfEngine.getInstance().currentSession?.statistics
            store?.removeListener(this)
        }
    }

    /**
     * Only the "audio_dial_pad_show" key matters. A new value of "true" shows the pad in the
     * running container, and any other value, including null, hides it.
     */
    override fun onValueChanged(key: String?, prevValue: String?, newValue: String?) {
        if (key != "audio_dial_pad_show") {
            return
        }
        if (newValue == "true") {
            TeleCloudCallDialPadFragment.showDialPad(
                childFragmentManager,
                AppResources4.id.fl_audio_running_container,
            )
        } else {
            TeleCloudCallDialPadFragment.hideDialPad(childFragmentManager)
        }
    }

    override fun showProgress() {
        if (activity is TeleVideoConfActivity) {
            (activity as TeleVideoConfActivity).showProgress()
        }
    }

    override fun showConnected() {
        // The listener is attached only once, on first lookup; later calls just make the view
        // visible again.
        if (dingDetailView == null) {
            dingDetailView = mFragmentView.findViewById(AppResources4.id.nav_to_ding_detail)
            dingDetailView?.setOnClickListener { onDingDetailClick(this, it) }
        }
        dingDetailView?.visibility = View.VISIBLE
    }

    private fun onDingDetailClick(fragment: TeleAudioTalkRunningFragmentV3, view: View) {
        // Tapping this entry asks the presenter to switch to PSTN; it does not open a detail page.
        fragment.presenter?.switchToPstn()
    }

    override fun getPageName(): String {
        // The name depends on toTele, which is set in initViews, so it differs between toTele and
        // ordinary sessions.
        return if (toTele) "VoiceCall_ToTele_Conf" else "VoiceCall_Conf"
    }

    /**
     * The tag is picked by the same toTele flag and is passed to click reports and to the control
     * bar's host.
     */
    override fun getPageSpmCnt(): String {
        return if (toTele) "a21hs.b57527568" else "a21hs.b61690635"
    }
}
