/*
 * Fragment shown while an outgoing audio call is being placed. initViews captures the current
 * conference session, binds the views and builds the bottom control bar, so it must run before any
 * RemindView callback touches the lateinit views. The presenter then drives the screen through
 * those callbacks: user info, status text, reminders and the dots animation. showEndedMessage turns the
 * screen into an end page that offers a biz call or the system phone. Resume, stop and destroy are
 * forwarded to the control bar, and the captured session decides the title, page name and SPM
 * code.
 */
package com.alibaba.android.teleconf.mozi.v3.audio

import android.app.Activity
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import taurus.BaseMvpFragment
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.android.teleconf.data.TeleRemindItem
import com.alibaba.android.teleconf.mozi.activity.TeleVideoConfActivity
import com.alibaba.android.teleconf.mozi.v3.widget.AudioCallBottomControlBar
import com.alibaba.android.teleconf.mozi.v3.widget.CommonBottomControlBar
import com.alibaba.android.teleconf.widget.DotsProgressBar
import com.alibaba.android.teleconf.widget.McsUserInfoLayout
import com.alibaba.android.teleconf.widget.TeleReminderViewV2
import taurus.AppResources4
import taurus.BottomControlBarFactory
import taurus.BottomSheetUtils
import taurus.ClickReporter
import taurus.ConfEngine
import taurus.ConfUtils2
import taurus.JoinRequestHandler
import taurus.RemindContract
import taurus.TeleAudioTalkCallingPresenter
import taurus.Tracker2
import taurus.UserInfo2
import taurus.ViewActionHelper

class TeleAudioTalkCallingFragmentV3 : BaseMvpFragment<TeleAudioTalkCallingPresenter>(),
    RemindContract.RemindView {
    companion object {
        private val TAG = "TeleAudioTalkCallingFragmentV3"
    }

    override fun getLayoutId(): Int {
        return AppResources4.LayoutIds.fragment_tele_audio_talk_calling_v4
    }

    private lateinit var minifyWindowView: View
    private var secondaryView: View? = null

    private lateinit var createBizCallView: View

    private lateinit var userInfoLayout: McsUserInfoLayout
    private lateinit var callStatusView: TextView
    private lateinit var reminderView: TeleReminderViewV2

    //等待动画
    private lateinit var dotsProgressBar: DotsProgressBar

    /**
     * Stays null when the layout has no control stub; every later use goes through a null check,
     * so those calls then do nothing.
     */
    private var audioControlBar: AudioCallBottomControlBar? = null

    /**
     * Set once from the presenter in initViews; it stays false if there is no presenter, and then
     * showEndedMessage hides the biz-call entry.
     */
    private var bizCallEnabled: Boolean = false

    /**
     * Non-null only when the host activity implements JoinRequestHandler; otherwise
     * notifyCallFailed does nothing.
     */
    private var callbackListener: JoinRequestHandler? = null

    private var confSession: IConfSession? = null

    /**
     * Kept so onDestroy can dismiss a dialog that is still open.
     */
    private var bizCallDialog: AlertDialog? = null

    override fun initViews() {
        // Captured once; later changes to the engine's current session do not reach this field,
        // the title or the page codes.
        confSession = ConfEngine.getInstance().getCurrentSession()

        minifyWindowView = mFragmentView.findViewById(AppResources4.ViewIds.btn_minify_window)
        minifyWindowView.setOnClickListener {
            ClickReporter.reportSpmClick(getPageSpmCnt(), "minify_window")
            ViewActionHelper.checkMiniWindowPermission(activity)
        }

        userInfoLayout = mFragmentView.findViewById(AppResources4.ViewIds.lyt_user_info)
        callStatusView = mFragmentView.findViewById(AppResources4.ViewIds.txt_call_status)
        reminderView = mFragmentView.findViewById(AppResources4.ViewIds.reminder_view_v2)

        dotsProgressBar = mFragmentView.findViewById(AppResources4.ViewIds.dots_progress_bar)
        // Three dots are drawn and all three are shown in the waiting animation.
        dotsProgressBar.setDotsCount(3)
        dotsProgressBar.setShowDotsCount(3)


        // The stub is swapped for the created bar, so the bar takes the stub's place in the
        // layout; without the stub no bar is built.
        var stub = mFragmentView.findViewById<ViewStub>(AppResources4.ViewIds.lyt_control_view)
        if (stub != null) {
            audioControlBar = BottomControlBarFactory.createBottomControlBar(
                stub.context,
                ConfEngine.getInstance().getCurrentSession()
            )
            with(BottomSheetUtils) { stub.replaceView(audioControlBar as View?) }
        }
        // The bar reaches the activity, page tag and fragment manager only through this host;
        // getActivity casts with as, so it throws if called while the fragment is detached.
        audioControlBar?.bindHost(object : CommonBottomControlBar.BarHost {
            override fun getActivity(): Activity {
                return super@TeleAudioTalkCallingFragmentV3.getActivity() as Activity
            }

            override fun getPageTag(): String? {
                return pageSpmCnt
            }

            override fun getFragmentManager(): FragmentManager {
                return childFragmentManager
            }

        })

        val hostActivity = activity
        // A safe type check, so hosts that don't handle join requests are accepted and simply get
        // no failure callback.
        if (hostActivity is JoinRequestHandler) {
            callbackListener = hostActivity
        }

        // init() runs before isTalkerCallable is read, and both this block and the next are
        // skipped when no presenter is attached.
        presenter?.let {
            it.init()
            bizCallEnabled = it.isTalkerCallable()
        }

        presenter?.let {
            if (it.canSwitchToPstn()) {
                // Assigned only in this branch, so the view stays uninitialized when switching to
                // PSTN is not offered.
                createBizCallView =
                    mFragmentView.findViewById(AppResources4.ViewIds.btn_create_biz_call)
                createBizCallView.visibility = View.VISIBLE
                createBizCallView.setOnClickListener {
                    // Confirming logs and tracks the click, hangs up the current session, then
                    // asks the presenter to switch to a biz call; cancel only closes the dialog.
                    bizCallDialog = DDAppCompatAlertDialog.Builder(context)
                        .setMessage(AppResources4.StringIds.dt_will_switch_to_biz_call)
                        .setPositiveButton(AppResources4.StringIds.dt_conf_callselect_btn_make_call) { dialog, which ->
                            DDLog.d(TAG, "[$TAG] create cloud call")
                            Tracker2.getInstance().ctrlClicked(
                                "page_audio_talk",
                                "click_create_pstn_call",
                                null)
                            presenter?.getConfSession()?.hangUp()
                            presenter?.switchToBizCall()
                        }
                        .setNegativeButton(AppResources4.StringIds.dt_common_cancel, null)
                        .show()
                }
            }
        }

        //如果是biz主叫，替换标题文案，并且不显示小图标。
        if (ConfUtils2.isCloudCall(confSession)) {
            mFragmentView.findViewById<View>(AppResources4.ViewIds.iv_audio_title).visibility =
                View.GONE
            mFragmentView.findViewById<TextView>(AppResources4.ViewIds.tv_audio_title)
                .setText(AppResources4.StringIds.dt_conference_bizcall_name)
        }

        // voip 转 pstn 时，沿用会话中的预设
        if (ConfUtils2.isVoipToPstnStart(confSession)) {
            // Carries the session's existing preset into the new bar so a call converted from VoIP
            // keeps its settings.
            audioControlBar?.applyPreset(confSession?.getPreset())
        }

        // Starts with an empty reminder queue; showRemind adds to it later.
        reminderView.clearAll()
    }

    override fun showTalkerInfo(userInfo: UserInfo2?) {
        userInfoLayout.setUser(userInfo)
    }

    override fun showStatus(status: String) {
        callStatusView.text = status
    }

    override fun showRemind(item: TeleRemindItem?) {
        reminderView.enqueue(item)
    }

    /**
     * Always stops first, so a start begins from a stopped animation, and passing false leaves it
     * stopped.
     */
    override fun setLoading(animate: Boolean) {
        dotsProgressBar.stop()
        if (animate) {
            dotsProgressBar.start()
        } else {
            dotsProgressBar.stop()
        }
    }

    override fun refreshView() {
        audioControlBar?.refreshAll()
    }

    /**
     * The call is connected: the host page moves on to the running conference, as the running
     * fragment does.
     */
    override fun onConfRunning() {
        val host = activity
        if (host is TeleVideoConfActivity) {
            host.showRunning()
        }
    }

    override fun notifyCallFailed() {
        // Reports the fixed source tag audioTalkCalling to the host's join-error handler.
        callbackListener?.onJoinError("audioTalkCalling")
    }

    /**
     * 显示通话结束页
     */
    override fun showEndedMessage(endMsg: String) {
        // The end page clears the status text and queues endMsg as an ERROR-level reminder. It
        // then hides the minify button, control bar and talk tips, shows the call entries and
        // finally shows a close button that finishes the activity.
        ClickReporter.reportClick("show_end_page")
        showStatus("")
        showRemind(TeleRemindItem.Builder().setText(endMsg).setLevel(TeleRemindItem.Level.ERROR).build())

        minifyWindowView.visibility = View.GONE
        if (secondaryView != null) {
            secondaryView!!.visibility = View.GONE
        }
        if (audioControlBar != null) {
            (audioControlBar as View).visibility = View.GONE
        }
        mFragmentView.findViewById<View>(AppResources4.ViewIds.txt_talk_tips)?.visibility =
            View.GONE

        // The normal-call entry always appears; the biz-call entry appears only if the presenter
        // reported the talker callable during initViews.
        if (bizCallEnabled) {
            showBizCallEntry()
        }
        showNormalCallEntry()

        // The close button is optional in the layout; when it is absent, the end page has no close
        // action.
        mFragmentView.findViewById<View>(AppResources4.ViewIds.btn_close)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener {
                ClickReporter.reportClick("close_end_page")
                val activity = activity
                if (activity != null) {
                    activity.finish()
                }
            }
        }
    }

    private fun showBizCallEntry() {
        ClickReporter.reportClick("show_biz_call")
        var lytBizUserItem = mFragmentView.findViewById<View>(AppResources4.ViewIds.lyt_biz_call)
        lytBizUserItem.visibility = View.VISIBLE
        lytBizUserItem.setOnClickListener {
            ClickReporter.reportSpmClick(pageSpmCnt, "click_biz_call")
            // The session role is updated before the presenter switches to the biz call; nothing
            // happens to the role when confSession is null.
            confSession?.updateRole(15488)

            presenter?.switchToBizCall()
        }
    }

    private fun showNormalCallEntry() {
        ClickReporter.reportClick("show_normal_call")
        var lytNormalUserItem = mFragmentView.findViewById<View>(AppResources4.ViewIds.lyt_normal_call)
        lytNormalUserItem.visibility = View.VISIBLE
        lytNormalUserItem.setOnClickListener {
            ClickReporter.reportSpmClick(pageSpmCnt, "click_normal_call")
            // Hands the call to the system phone through the presenter.
            presenter?.callSystemPhone()
        }
    }

    override fun onResume() {
        super.onResume()

        if (audioControlBar != null) {
            audioControlBar!!.onResume()
        }
    }

    override fun onStop() {
        super.onStop()
        if (audioControlBar != null) {
            // The bar's pause is tied to onStop rather than onPause, so it stays active while the
            // fragment is visible but partly covered.
            audioControlBar!!.onPause()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Dismissing here keeps a confirmation dialog from outliving the destroyed fragment.
        bizCallDialog?.let {
            it.dismiss()
        }

        if (audioControlBar != null) {
            // Releases the bar's resources last; the bar is not used after this point.
            audioControlBar!!.onDestroy()
        }
    }


    override fun getPageName(): String? {
        // Page names differ for tele sessions and conference sessions, using the session captured
        // in initViews.
        return if (ConfUtils2.isCloudCall(confSession)) {
            "VoiceCall_ToTele_Waiting"
        } else {
            "VoiceCall_Conf_Waiting"
        }
    }

    override fun getPageSpmCnt(): String? {
        // The SPM code follows the same tele-session split and is also used as the bar host's page
        // tag and in click reports.
        return if (ConfUtils2.isCloudCall(confSession)) {
            "a21hs.b57277346"
        } else {
            "a21hs.b90889595"
        }
    }

}
