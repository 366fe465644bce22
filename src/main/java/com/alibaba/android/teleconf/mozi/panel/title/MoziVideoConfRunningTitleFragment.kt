/*
 * Builds the title bar shown during a video conference, with left buttons, a central running-title
 * panel and right buttons. Each part is a BaseInflatedView: all are inflated with one shared
 * InitContext, then added into two LinearLayouts and a FrameLayout. While the session is neither
 * Running nor Calling, a joining view with animated dots replaces the title info, and a session
 * state listener removes it once the call starts. With the network-aware flag, the same joining
 * view is reused to show a reconnect message when the network manager reports a loss. Fragment
 * lifecycle callbacks reach every item through forEachItem.
 */
package com.alibaba.android.teleconf.mozi.panel.title

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.dingtalkui.activity.BaseUIActivity
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.IConfSession.ConfState
import com.alibaba.android.teleconf.mozi.confnotice.CallingNoticeView
import com.alibaba.android.teleconf.mozi.manager.ConfNetworkManager
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.widget.DotsProgressBar
import taurus.AudioSpeakerButton
import taurus.BackActionCallback
import taurus.BackOrMinifyButton
import taurus.AttachLifecycle
import taurus.BaseInflatedView
import taurus.CollectLogButton
import taurus.ConfEngine
import taurus.ConfEventAware
import taurus.ConfRunningTitleFragment
import taurus.ConferenceFeatureFlags
import taurus.DeviceUtils
import taurus.Dimens
import taurus.DisplayModeButton
import taurus.DualPaneLayout
import taurus.EndOrLeaveButton
import taurus.ItemMarker
import taurus.LargeScreenConstants
import taurus.Logger
import taurus.MinimizeIconButton
import taurus.R
import taurus.SplitLayoutIconButton
import taurus.StringResolver
import taurus.SwitchLayoutMenu
import taurus.TeleThemeProvider

class MoziVideoConfRunningTitleFragment : DingtalkBaseFragment(), IConfSession.StateListener, ConfNetworkManager.NetworkStateListener, ConfEventAware, BackActionCallback {

	/**
	 * Set when the title opens before the session is Running or Calling. While it is true, network
	 * events are ignored and dispatchResume skips its network update. Only the network-aware
	 * branch of onStateChange clears it.
	 */
	private var joining = false
	private var confTitleLayout: FrameLayout? = null
	private var joiningView: View? = null
	private var joiningTitle: TextView? = null
	private var dotsProgressBar: DotsProgressBar? = null

	private var session: IConfSession? = null
	private var showSwitchLayout = false
	private var leftItems: List<BaseInflatedView>? = null
	/**
	 * Kept as a field, not just a list entry, so its view's visibility can be toggled by the
	 * joining logic.
	 */
	private val statusPanel = AudioSpeakerButton()
	/**
	 * Not part of either item list; forEachItem visits it explicitly between the left and right
	 * items.
	 */
	private val runningPanel = ConfRunningTitleFragment()
	/**
	 * onCreateView replaces this with a list built from the screen size, so these defaults only
	 * apply before the view exists.
	 */
	private var rightItems: List<BaseInflatedView> = if (ConferenceFeatureFlags.isCollectLogButtonEnabled()) listOf(CollectLogButton(), EndOrLeaveButton()) else listOf(EndOrLeaveButton())
	private val layoutHelper: DualPaneLayout = DualPaneLayout()

	/**
	 * Both flags are read once when the fragment is constructed and stay fixed for its lifetime.
	 */
	private val networkAware = ConferenceFeatureFlags.isNetworkAwareTitleEnabled()
	private val useNewLayout = ConferenceFeatureFlags.isNewTitleLayoutEnabled()

	override fun getLayoutId(): Int {
		return R.layout.teleconf_fragment_mozi_video_conf_running_title
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup
		// With no current session, state below is null, so the joining view is shown but no state
		// listener gets registered.
		session = ConfEngine.getInstance().getCurrentSession()
		val nLeftItems = ArrayList<BaseInflatedView>()
		if (useNewLayout) {
			nLeftItems.add(BackOrMinifyButton())
		} else {
			nLeftItems.add(MinimizeIconButton())
			nLeftItems.add(DisplayModeButton())
		}
		if (ConferenceFeatureFlags.isSplitLayoutEnabled() || ConferenceFeatureFlags.isSplitLayoutButtonEnabled()) {
			nLeftItems.add(SplitLayoutIconButton())
		}
		nLeftItems.add(statusPanel)
		showSwitchLayout = DeviceUtils.isLargeScreen()
		// The layout-switch menu needs both a large screen and the menu being available for this
		// session.
		if (showSwitchLayout && ConfMenu.isMenuAvailable(ConfMenu.Menu.SwitchLayout, session)) {
			nLeftItems.add(SwitchLayoutMenu())
		}
		leftItems = nLeftItems
		val nRightItems = ArrayList<BaseInflatedView>()
		// The calling notice appears only on screens that are not large.
		if (!DeviceUtils.isLargeScreen()) {
			nRightItems.add(CallingNoticeView.create())
		}
		nRightItems.add(EndOrLeaveButton())
		rightItems = nRightItems
		// Without a context no item is inflated; their itemView stays null and they are skipped
		// when views are added below.
		context?.let { ctx ->
			val initContext = BaseInflatedView.InitContext(ctx, this, view, fragmentManager, session)
			// inflate runs the items' own inflate (the calling button and the layout switch
			// override it) and, through it, their inflate2.
			for (item in nLeftItems) {
				item.inflate(initContext)
			}
			// Inflation order matches forEachItem: left items, then runningPanel, then right
			// items.
			runningPanel.inflate(initContext)
			for (item in rightItems) {
				item.inflate(initContext)
			}
		}

		view.layoutParams?.height = LargeScreenConstants.ICON_SIZE

		// 添加 left buttons
		val llLeftButtonsViewGroup = view.findViewById<View>(R.id.ll_left_button_area) as LinearLayout
		for (item in nLeftItems) {
			val itemView = item.getItemView()
			if (itemView != null) {
				itemView.setPadding(Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING)
				llLeftButtonsViewGroup.addView(itemView)
			}
		}

		// 添加 right button
		val llRightButtonsViewGroup = view.findViewById<View>(R.id.ll_right_button_area) as LinearLayout
		for (item in rightItems) {
			val itemView = item.getItemView()
			if (itemView != null) {
				// The notice gets only end padding, while buttons get equal padding on every side.
				if (item is CallingNoticeView) {
					itemView.setPadding(0, 0, Dimens.NOTICE_PADDING_END, 0)
				} else {
					itemView.setPadding(Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING, Dimens.BUTTON_PADDING)
				}
				llRightButtonsViewGroup.addView(itemView)
			}
		}

		confTitleLayout = view.findViewById<View>(R.id.ll_conf_title) as FrameLayout
		confTitleLayout!!.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT

		val state = session?.getState()
		// Running and Calling both count as joined. Any other state, including null, shows the
		// joining view and hides the status panel until the call starts.
		if (state != ConfState.Running) {
			if (state != ConfState.Calling) {
				session?.addStateListener(this)
				inflateJoiningView(inflater)
				statusPanel.getItemView()?.visibility = View.INVISIBLE
				joining = true
			} else {
				runningPanel.showTitleInfo()
			}
		} else {
			runningPanel.showTitleInfo()
		}

		// Added after any joining view, so it is drawn above it in the FrameLayout.
		confTitleLayout!!.addView(runningPanel.getItemView(), FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

		// Paired with layoutHelper.unbind in onDestroyView.
		layoutHelper.bindContainers(llLeftButtonsViewGroup, llRightButtonsViewGroup, session)

		return view
	}


	private fun inflateJoiningView(inflater: LayoutInflater?) {
		// It is inflated without attaching, then added to confTitleLayout explicitly below.
		joiningView = inflater?.inflate(R.layout.teleconf_video_conf_joining_title, confTitleLayout, false)

		// The title TextView is looked up only in network-aware mode, so in the other mode
		// joiningTitle stays null and setting its text does nothing.
		if (networkAware) {
			joiningTitle = joiningView?.findViewById<View>(R.id.conf_joining_title) as TextView?
		}
		dotsProgressBar = joiningView?.findViewById<View>(R.id.dots_progress_bar) as DotsProgressBar?
		dotsProgressBar?.setDotsCount(3)
		dotsProgressBar?.setShowDotsCount(3)
		confTitleLayout?.addView(joiningView)
		dotsProgressBar?.start()
		// Hides the running title info so it does not show alongside the joining view.
		runningPanel.hideTitleInfo()
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		(activity as? BaseUIActivity)?.setImmersiveStatusBarBackgroundColor(TeleThemeProvider.getThemeColor(context, R.attr.tele_ui_attr_bg_tabbar_color, R.color.conf_control_bg_color))

		// Applies the current configuration once here; later changes arrive through
		// onConfigurationChanged.
		context?.resources?.let { applyConfiguration(it.configuration) }
	}

	override fun onConfigurationChanged(newConfig: Configuration) {
		super.onConfigurationChanged(newConfig)
		applyConfiguration(newConfig)
	}

	private fun applyConfiguration(configuration: Configuration) {
		layoutHelper.onConfigurationChanged(configuration)
	}


	/**
	 * 是否在前台
	 *
	 * @param hidden
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		// Hiding pauses before stopping, and showing starts before resuming, matching the
		// normal lifecycle order.
		if (hidden) {
			dispatchPause()
			dispatchStop()
		} else {
			dispatchStart()
			dispatchResume()
		}

	}

	override fun onStart() {
		super.onStart()
		dispatchStart()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		runningPanel.refreshStatusTags()
		// The network listener is not removed here; dispatchPause removes it.
		session?.removeStateListener(this)
		dotsProgressBar = null

		layoutHelper.unbind()
	}


	private fun dispatchStart() {
		forEachItem { (it as? AttachLifecycle)?.onStart(null) }
	}

	override fun onResume() {
		super.onResume()
		dispatchResume()
	}

	private fun dispatchResume() {
		if (networkAware) {
			// The listener is added on every resume and removed in dispatchPause, so the
			// registrations stay paired.
			val mgr = ConfNetworkManager.getInstance(session)
			if (mgr != null) {
				mgr.addStateListener(this)
				// While joining, the reconnect state is left to onStateChange once the call
				// starts.
				if (!joining) {
					updateNetworkState(mgr.isNetworkAvailable())
				}
			}
		}
		forEachItem { (it as? AttachLifecycle)?.onResume(null) }
	}


	private fun updateNetworkState(enabled: Boolean) {
		if (enabled) {
			hideJoiningTitle()
		} else {
			val title = StringResolver.getString(R.string.dt_conf_network_reconnect)
			showJoiningTitle(title)
		}
	}


	override fun onPause() {
		super.onPause()
		dispatchPause()
	}

	private fun dispatchPause() {
		if (networkAware) {
			val mgr = ConfNetworkManager.getInstance(session)
			mgr?.removeStateListener(this)
		}
		forEachItem { (it as? AttachLifecycle)?.onPause(null) }
	}

	override fun onStop() {
		super.onStop()
		dispatchStop()
	}

	private fun dispatchStop() {
		forEachItem { (it as? AttachLifecycle)?.onStop(null) }
	}

	/**
	 * leftItems is null until onCreateView runs, and then only runningPanel and the default right
	 * items are visited.
	 */
	private fun forEachItem(action: (BaseInflatedView) -> Unit) {
		leftItems?.forEach { action(it) }
		action(runningPanel)
		rightItems.forEach { action(it) }
	}

	override fun update(marker: ItemMarker?) {
		// The marker is not used; every item that implements ConfEventAware is updated.
		forEachItem { (it as? ConfEventAware)?.update() }
	}


	//region 监听呼叫状态

	override fun onStateChange(oldStatus: ConfState?, newStatus: ConfState?) {
		if (newStatus == ConfState.Running || newStatus == ConfState.Calling) {
			if (networkAware) {
				if (joining) {
					joining = false
					val mgr = ConfNetworkManager.getInstance(session)
					// A missing manager counts as a working network, so the joining title is
					// hidden.
					val enabled = mgr == null || mgr.isNetworkAvailable()
					updateNetworkState(enabled)
				}
			} else {
				// Without network awareness, the joining view is hidden once and then dropped; it
				// stays in confTitleLayout as a GONE child.
				if (joiningView != null) {
					hideJoiningTitle()
					joiningView = null
				}
			}
		}
	}


	private fun showJoiningTitle(title: String) {
		// An already visible view returns early, so neither the text nor the animation is
		// refreshed.
		if (joiningView?.visibility == View.VISIBLE) {
			return
		}
		// It is inflated lazily when the call was already running at creation and no joining view
		// exists yet.
		if (joiningView == null) {
			inflateJoiningView(LayoutInflater.from(context))
		}
		joiningView?.visibility = View.VISIBLE
		joiningTitle?.text = title
		dotsProgressBar?.start()

		statusPanel.getItemView()?.visibility = View.INVISIBLE
		runningPanel.hideTitleInfo()
	}

	private fun hideJoiningTitle() {
		joiningView?.visibility = View.GONE
		dotsProgressBar?.stop()

		statusPanel.getItemView()?.visibility = View.VISIBLE
		runningPanel.showTitleInfo()
	}

	//endregion


	companion object {
		const val logTag = "MoziVideoConfRunningTitleFragment"
	}

	/**
	 * 网络变化
	 *
	 * @param enabled
	 * @param source
	 */
	override fun onStateChanged(enabled: Boolean, source: ConfNetworkManager.Source) {
		// Network changes during joining are ignored, because onStateChange applies the network
		// state when the call starts.
		if (joining) {
			Logger.log(logTag, "onNetworkStatusChanged is joining")
			return
		}
		Logger.log(logTag, "onNetworkStatusChanged enabled=$enabled")
		if (enabled) {
			hideJoiningTitle()
		} else {
			val title = StringResolver.getString(R.string.dt_conf_network_reconnect)
			showJoiningTitle(title)
		}
	}

	override fun onBackAction(value: Boolean?) {
		// The back action is forwarded only if the parent fragment implements BackActionCallback;
		// otherwise it is dropped.
		val parent = parentFragment as? BackActionCallback
		parent?.onBackAction(value);
	}

}
