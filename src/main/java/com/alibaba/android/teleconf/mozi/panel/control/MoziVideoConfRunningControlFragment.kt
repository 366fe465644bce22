/*
 * Builds the control overlay for a running video conference. onCreateView inflates the root layout
 * and adds a bottom tab panel, plus a collaborative share bar, a screencast share bar and a guest
 * side bar when each one's condition holds. After the view exists, the fragment listens to the
 * collaborative controller and to session members, so bars missing at creation can be built later.
 * While a share session is active, a global layout listener hides the bars whenever the visible
 * window shrinks. Resume, pause and hidden changes send show and hide events to the panels, and
 * onDestroyView unregisters everything and drops the bars.
 */
package com.alibaba.android.teleconf.mozi.panel.control

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager
import java.lang.ref.WeakReference
import taurus.ActivityColorUtils
import taurus.BaseInflatedView
import taurus.BottomControlBar
import taurus.CollaborativeController
import taurus.CollaborativeSessionInfo
import taurus.CollaborativeShareInfoBar
import taurus.ConfEngine
import taurus.ConfPanel
import taurus.ConfTabPanel
import taurus.ConfUtils2
import taurus.ConferenceFeatureFlags
import taurus.DeviceUtils
import taurus.DoorGuardUtil
import taurus.Filter3
import taurus.GuestControlBar
import taurus.PushNotificationPopup
import taurus.R
import taurus.ScreencastHelper
import taurus.ScreencastShareBar
import taurus.TeleThemeProvider

/**
 * Implements InitContextProvider so inflated child views get a context built from this fragment's
 * root view, child fragment manager and session.
 */
open class MoziVideoConfRunningControlFragment : DingtalkBaseFragment(), IConfSession.MemberListener, ICollaborativeManager.Listener, BaseInflatedView.InitContextProvider {
    private var keyboardShown: Boolean = false // 键盘弹出标识，防止多次KeyboardListener回调
    private var sidePanel: GuestControlBar? = null // 访客模式的管理侧边按钮
    /**
     * 分时共享和屏幕共享部分
     */
    private var collaborativeManager: CollaborativeController? = null
    /**
     * Created in onCreateView only when the controller is already presenting, or later in
     * onShareSessionChanged when a new session arrives; set back to null in onDestroyView.
     */
    private var tabMenu: CollaborativeShareInfoBar? = null
    /**
     * Created only when the share bar is enabled and some member passes isShareBarMember, either
     * during view creation or on a later member state change.
     */
    private var memberListPanel: ScreencastShareBar? = null
    /**
     * Assigned in onCreateView; getInitContext reads it, so it must not be called before the view
     * is created.
     */
    private lateinit var rootView: ViewGroup

    /**
     * Read once per instance from a feature flag; when true, the keyboard listener also sends hide
     * and show events to the tab panel.
     */
    private var isTabletMode = ConferenceFeatureFlags.isHideNewUserGuideWhenViewGone()

    /**
     * Orientation seen at the last panel refresh; it starts at 0 and is updated only on the path
     * where adapterPadLayout is off and confPadLayoutOpt is on.
     */
    private var lastOrientation: Int? = 0

    /**
     * Width in dp at the last refresh, tracked only when fixUpdateTabOnWidthChange is also on, so
     * a width change without rotation can trigger showPanel.
     */
    private var screenWidthDp: Int = 0

    /**
     * These flags are evaluated on first access and stay fixed for the fragment's lifetime.
     */
    private val fixUpdateTabOnWidthChange: Boolean by lazy {
        ConferenceFeatureFlags.isFixUpdateTabOnWidthChange()
    }

    private val optTabMenuControl: Boolean by lazy {
        ConferenceFeatureFlags.isTabMenuManagerOpt()
    }
    private val adapterPadLayout: Boolean by lazy {
        ConferenceFeatureFlags.isAdaptiveConfPadLayout()
    }
    private val confPadLayoutOpt: Boolean by lazy {
        DeviceUtils.isConfPadLayoutOpt()
    }

    /**
     * Defaults to ConfTabPanel; onCreateView swaps in BottomControlBar when optTabMenuControl is
     * on, and the swap must stay ahead of initTouchPanel, which binds whichever panel is current.
     */
    private var tabController: ConfPanel = ConfTabPanel()
    override fun getLayoutId(): Int {
        return R.layout.teleconf_fragment_mozi_video_conf_running_control
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base fragment inflates getLayoutId(); the result is cast to ViewGroup because all
        // bars are added as its children.
        rootView = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
        if (!adapterPadLayout && confPadLayoutOpt) {
            lastOrientation = resources.configuration?.orientation ?: 0
            if (fixUpdateTabOnWidthChange && resources.configuration != null) {
                screenWidthDp = resources.configuration.screenWidthDp
            }
        }
        if (optTabMenuControl) {
            tabController = BottomControlBar()
        }

        // Must run first: it stores the controller that onViewCreated registers as a listener, and
        // the share bar is added now only if a presentation is already in progress.
        if (this.initCollaborativeManager()) {
            tabMenu = CollaborativeShareInfoBar()
            this.addTabMenu(rootView)
            this.addKeyboardListener()
        }

        // Adds the screencast bar only if a matching member already exists; otherwise
        // onMemberStateChange may add it later.
        if (this.hasMatchingMember()) {
            this.addMemberListPanel(rootView)
        }

        if (DoorGuardUtil.isDoorGuardSession(confSession)) {
            this.addSidePanel(rootView)
        }

        // Binds the tab panel to the root view and the engine's current session, then appends its
        // view after the other children; without a context the binding is skipped, but any
        // existing panel view is still added.
        fun initTouchPanel() {
            context?.let {
                tabController.bindPanel(it, this@MoziVideoConfRunningControlFragment, rootView, childFragmentManager, ConfEngine.getInstance().currentSession)
            }
            tabController.getView()?.run {
                this@MoziVideoConfRunningControlFragment.rootView.addView(this)
            }

        }

        initTouchPanel()
        return rootView
    }

    /**
     * Returns null while the fragment has no context.
     */
    override fun getInitContext(): BaseInflatedView.InitContext? {
        return context?.let { BaseInflatedView.InitContext(it, this, rootView, childFragmentManager, confSession) }
    }

    private fun hasMatchingMember(): Boolean {
        // A null session and no member passing isShareBarMember both give false.
        val del = confSession?.findMember(Filter3<ConfMember> { member -> ConfUtils2.isShareBarMember(member) })
        return del != null
    }

    /**
     * Stores the controller even when it is not presenting, so onViewCreated can still register
     * for later share-session changes; returns true only when one exists and isPresenting.
     */
    private fun initCollaborativeManager(): Boolean {
        this.collaborativeManager = CollaborativeController.forSession(confSession)
        val scm: CollaborativeController? = this.collaborativeManager
        return scm != null && scm.isPresenting
    }

    /**
     * Listeners are registered only after the view is built and are removed in onDestroyView, so
     * callbacks can rely on this.view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.collaborativeManager?.addListener(this)
        confSession?.addMemberListener(this)
    }

    private fun addTabMenu(viewGroup: ViewGroup) {
        if (tabMenu == null) {
            return
        }
        this.tabMenu?.run {
            bindView(activity)
            attachSession(ConfEngine.getInstance().currentSession)
            // Index 0 puts the share bar ahead of every other child of the root.
            viewGroup.addView(shareBarView, 0)
        }

    }

    private fun addMemberListPanel(viewGroup: ViewGroup) {
        // Checks the share-bar switch for the engine's current session; when it is off,
        // memberListPanel stays null.
        if (!ConfUtils2.isShareBarEnabled(ConfEngine.getInstance().currentSession)) {
            return
        }
        this.memberListPanel = ScreencastShareBar()
        this.memberListPanel?.run {
            show(activity)
            bindSession(ConfEngine.getInstance().currentSession)
            viewGroup.addView(view)

        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!adapterPadLayout && confPadLayoutOpt) {
            // Refreshes only on a real change. For example, rotating from portrait to landscape,
            // or (with the width fix on) screenWidthDp going from 600 to 960 in the same
            // orientation, calls showPanel once; an identical configuration does nothing.
            if (lastOrientation == null || lastOrientation != newConfig.orientation ||
                    (fixUpdateTabOnWidthChange && screenWidthDp != newConfig.screenWidthDp)) {
                if (fixUpdateTabOnWidthChange) {
                    screenWidthDp = newConfig.screenWidthDp
                }
                lastOrientation = newConfig.orientation
                tabController.showPanel()
            }

        }
    }

    private fun addSidePanel(viewGroup: ViewGroup) {
        // Returns early without a context or a session, leaving sidePanel null.
        val curContext: Context = context ?: return
        val cfs: IConfSession = this.confSession ?: return
        if (DoorGuardUtil.isDoorGuardSession(cfs)) {
            this.sidePanel = GuestControlBar()
            this.sidePanel?.init(BaseInflatedView.InitContext(curContext, this, viewGroup, fragmentManager, cfs))
            this.sidePanel?.getItemView()?.run {
                viewGroup.addView(this)
            }
        }
    }

    /**
     * Builds the share bar lazily when the first share session arrives after the view exists, then
     * forwards every change to it. The keyboard listener is added only on a null-to-session change
     * and removed on the reverse, so a switch between two sessions keeps it registered.
     */
    override fun onShareSessionChanged(oldSession: CollaborativeSessionInfo?, newSession: CollaborativeSessionInfo?) {
        val currentView = this.view
        if (this.tabMenu == null && newSession != null && currentView is ViewGroup) {
            this.tabMenu = CollaborativeShareInfoBar()
            this.addTabMenu(currentView)
        }
        this.tabMenu?.onShareSessionChanged(oldSession, newSession)
        if (oldSession == null && newSession != null) {
            this.addKeyboardListener()
        } else if (oldSession != null && newSession == null) {
            this.removeKeyboardListener()
            this.showBarsAfterKeyboard()
        }
    }

    /** Shows the bars that the keyboard hid, once per transition. */
    private fun showBarsAfterKeyboard() {
        if (keyboardShown) {
            tabMenu?.setBarVisible(true)
            tabController.getView()?.visibility = View.VISIBLE
            if (isTabletMode) {
                tabController.onShowEvent()
            }
            keyboardShown = false
        }
    }

    /**
     * Add and remove events are ignored; the screencast bar reacts only to state changes.
     */
    override fun onMemberAdd(confMember: ConfMember?) {

    }

    override fun onMemberRemove(confMember: ConfMember?) {

    }

    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {
        event?.run {
            if (this.getMember() == null) {
                return
            }
            val viewGroup: ViewGroup? = this@MoziVideoConfRunningControlFragment.view as? ViewGroup
            // Creates the screencast bar on the first state change of a share-bar member, when
            // none exists yet and the view is attached; here it is inserted at index 0, while
            // addMemberListPanel appends it.
            if (this@MoziVideoConfRunningControlFragment.memberListPanel == null && viewGroup != null
                    && ConfUtils2.isShareBarEnabled(this@MoziVideoConfRunningControlFragment.confSession)
                    && ConfUtils2.isShareBarMember(this.getMember())) {
                this@MoziVideoConfRunningControlFragment.memberListPanel = ScreencastShareBar()
                this@MoziVideoConfRunningControlFragment.memberListPanel?.run {
                    show(activity)
                    bindSession(ConfEngine.getInstance().currentSession)
                    viewGroup.addView(this.view, 0)
                }

            }
            // Every state change, including the one that just created the bar, is then forwarded
            // to it.
            this@MoziVideoConfRunningControlFragment.memberListPanel?.onMemberStateChange(event)
        }

    }

    /**
     * Kept lazy so add and remove receive the same listener instance.
     */
    private val keyboardListener: ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener {
            if (getActivity() == null) {
                return@OnGlobalLayoutListener
            }
            getActivity()?.run {
                val decorView: View = this.window.decorView
                val decorheight: Int = decorView.height // 获取界面的高度
                // 获取View可见区域的bottom
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                // The keyboard counts as shown when the visible frame's bottom is more than 300
                // pixels above the decor height. For example, a decor height of 2000 and a visible
                // bottom of 1200 give 800, so the bars hide.
                if (decorheight - rect.bottom > 300) { // 键盘已弹起
                    // keyboardShown makes each branch act once per transition, since global layout
                    // callbacks repeat.
                    if (!keyboardShown) {
                        tabMenu?.setBarVisible(false)
                        tabController.getView()?.visibility = View.GONE
                        if (isTabletMode) {
                            tabController.onHideEvent()
                        }
                    }
                    keyboardShown = true
                } else {
                    showBarsAfterKeyboard()
                }
            }

        }
    }

    /**
     * Attaches to the activity's content view, so it does nothing while the fragment has no
     * activity.
     */
    private fun addKeyboardListener() {
        if (getActivity() == null) {
            return
        }
        val contentView: View? = getActivity()?.window?.decorView?.findViewById(android.R.id.content)
        contentView?.run {
            this.viewTreeObserver.addOnGlobalLayoutListener(keyboardListener)
        }
    }

    /**
     * Called both when a share session ends and from onDestroyView.
     */
    private fun removeKeyboardListener() {
        if (getActivity() == null) {
            return
        }
        val contentView: View? = getActivity()?.window?.decorView?.findViewById(android.R.id.content)
        contentView?.run {
            this.viewTreeObserver.removeOnGlobalLayoutListener(keyboardListener)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.run {
            ActivityColorUtils.applyColor(this, TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_bg_tabbar_color, R.color.conf_control_bg_color))
        }
    }

    /**
     * Hidden changes use the same show and hide helpers as resume and pause.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            hidePanels()
        } else {
            showPanels()
        }
    }

    override fun onResume() {
        super.onResume()
        showPanels()
    }

    /**
     * Registers the fragment view with PushNotificationPopup through a WeakReference while
     * visible; onPause clears it.
     */
    private fun showPanels() {
        tabController.onShowEvent(null)
        memberListPanel?.run {
            refresh()
        }
        PushNotificationPopup.setPopupRef(WeakReference(mFragmentView))
    }

    override fun onPause() {
        super.onPause()
        hidePanels()
        PushNotificationPopup.setPopupRef(null)
    }

    /**
     * Unlike onPause, a hide triggered by onHiddenChanged leaves the popup reference set.
     */
    private fun hidePanels() {
        tabController.onHideEvent(null)
        memberListPanel?.onStop()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // request code whose result is handed to ScreencastHelper
        if (requestCode == 101) {
            ScreencastHelper.handleResult(resultCode, data, activity, confSession)
        }
    }

    /**
     * Unregisters both listeners so callbacks stop reaching a destroyed view, and nulls the bars
     * so a recreated view builds fresh ones.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tabController.hidePanel()
        tabMenu?.release()
        memberListPanel?.unbindSession()
        collaborativeManager?.removeListener(this)
        confSession?.removeMemberListener(this)
        removeKeyboardListener()
        memberListPanel = null
        tabMenu = null
    }

    /**
     * Captured from the engine's current session when the instance is constructed and never
     * reassigned, so it is set before onCreateView reads it.
     */
    private var confSession: IConfSession? = ConfEngine.getInstance().currentSession

}
