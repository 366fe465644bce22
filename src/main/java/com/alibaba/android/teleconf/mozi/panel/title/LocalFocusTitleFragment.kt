/*
 * Builds the title bar for the local-focus conference screen: a row of left buttons and a row of
 * right buttons, inflated into the fragment's layout and bound to a dual-pane container. The
 * fragment's lifecycle and hidden state drive matching host and attach callbacks on every widget.
 * When the camera-visibility flag is on, a listener on the large-screen selector pushes the
 * current focus node of the first screen to event-aware widgets. Starting registers that listener
 * and stopping removes it, so the calls must stay paired.
 */
package com.alibaba.android.teleconf.mozi.panel.title

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector

import taurus.AppResources4
import taurus.AttachLifecycle
import taurus.BackActionCallback
import taurus.BackOrMinifyButton
import taurus.BaseInflatedView
import taurus.ConfContext
import taurus.ConfEngine
import taurus.ConfEventAware
import taurus.ConferenceFeatureFlags
import taurus.Dimens
import taurus.DisplayModeButton
import taurus.DualPaneLayout
import taurus.IconTextButtonBase
import taurus.ItemMarker
import taurus.LargeScreenConstants
import taurus.MemberNode
import taurus.MoreIconButton
import taurus.SwitchCameraButton

class LocalFocusTitleFragment : DingtalkBaseFragment(), LargeScreenNodeSelector.NodeChangeListener, ConfEventAware, BackActionCallback {


    private var session: IConfSession? = null

    /**
     * A feature flag picks the first left button, either a back-or-minify button or a display-mode
     * button; the camera switch button always follows it.
     */
    private var leftWidgets: List<BaseInflatedView> = listOf(
            if (ConferenceFeatureFlags.isFixBackUnavailableAfterFocusScreencast()) BackOrMinifyButton() else DisplayModeButton(),
            SwitchCameraButton())
    private val rightWidgets: List<BaseInflatedView> = listOf(MoreIconButton())

    private val titleLayout = DualPaneLayout()

    /**
     * Lazy, so the flag is read on first use in start or stop rather than when the fragment is
     * built.
     */
    private val fixCameraReverseButtonVisibility: Boolean by lazy {
        ConferenceFeatureFlags.isFixCameraReverseButtonVisibility()
    }

    override fun getLayoutId(): Int = AppResources4.LayoutIds.fragment_teleconf_running_title_local_focusing

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        // Kept so that start, stop and onLargeNodeChange all ask the selector for the same
        // session's instance.
        session = ConfEngine.getInstance().currentSession

        // When context is null no widget is inflated, and the add loops below then skip any widget
        // whose itemView is null.
        context?.let {
            val initContext = BaseInflatedView.InitContext(it, this, view, fragmentManager, session)
            leftWidgets.forEach { widget ->
                widget.inflate2(initContext)
            }

            rightWidgets.forEach { widget ->
                widget.inflate2(initContext)
            }
        }

        // Only set when the root already has layout params; otherwise its height is left as it is.
        view.layoutParams?.let {
            it.height = LargeScreenConstants.ICON_SIZE
        }

        // Each left button gets padding, a dark rounded background and margins. Icon-text buttons
        // also get white text so they stay readable on that background.
        val leftLayout = view.findViewById<LinearLayout>(AppResources4.ViewIds.left_button_area)
        leftWidgets.forEach { widget ->
            widget.getItemView()?.let {
                it.setPadding(Dimens.spacing, Dimens.spacing, Dimens.spacing, Dimens.spacing)
                it.setBackgroundResource(AppResources4.DrawableIds.bg_shape_black2_corner6_rect)
                leftLayout.addView(it, createButtonLayoutParams())
            }
            if (widget is IconTextButtonBase) {
                widget.iconTextView?.let {
                    it.setTextColor(resources.getColor(AppResources4.ColorIds.ui_common_white1_color))
                }
            }
        }
        val rightLayout = view.findViewById<LinearLayout>(AppResources4.ViewIds.right_button_area)
        rightWidgets.forEach { widget ->
            widget.getItemView()?.let {
                it.setPadding(Dimens.spacing, Dimens.spacing, Dimens.spacing, Dimens.spacing)
                it.setBackgroundResource(AppResources4.DrawableIds.bg_shape_black2_corner6_rect)
                rightLayout.addView(it, createButtonLayoutParams())
            }
            if (widget is IconTextButtonBase) {
                widget.iconTextView?.let {
                    it.setTextColor(resources.getColor(AppResources4.ColorIds.ui_common_white1_color))
                }
            }
        }
        // Lets the dual-pane layout arrange both rows; it is undone by unbind in onDestroyView.
        titleLayout.bindContainers(leftLayout, rightLayout)


        return view
    }

    /**
     * Returns a new instance on every call, so each added button gets its own params with a margin
     * of Dimens.spacing on all four sides.
     */
    private fun createButtonLayoutParams() : ViewGroup.LayoutParams{
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.leftMargin = Dimens.spacing
        lp.topMargin = Dimens.spacing
        lp.rightMargin = Dimens.spacing
        lp.bottomMargin = Dimens.spacing
        return lp
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Applies the current configuration once, so the layout matches the first orientation
        // before any change arrives.
        context?.resources?.let {
            applyConfiguration(it.configuration)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        applyConfiguration(newConfig)
    }

    private fun applyConfiguration(config: Configuration) {
        titleLayout.onConfigurationChanged(config)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // A hidden fragment gets the same pause-then-stop order as onPause and onStop, and a shown
        // one gets start-then-resume. This also drops or restores the node listener. Each call
        // already visits every widget.
        if (hidden) {
            pause()
            stop()
        } else {
            start()
            resume()
        }
    }

    override fun onStart() {
        super.onStart()
        start()
    }

    /**
     * Widgets with a host lifecycle are entered first. Then, if the flag is on, the node listener
     * is added and onLargeNodeChange runs at once, so widgets get the current focus node without
     * waiting for a change.
     */
    private fun start() {
        forEachWidget {
            if (it is AttachLifecycle) {
                it.onStart(null)
            }
        }

        if (fixCameraReverseButtonVisibility) {
            LargeScreenNodeSelector.getInstance(session)?.addListener(this)

            onLargeNodeChange()
        }
    }

    override fun onResume() {
        super.onResume()
        resume()
    }

    private fun resume() {
        forEachWidget {
            if (it is AttachLifecycle) {
                it.onResume(null)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    private fun pause() {
        forEachWidget {
            if (it is AttachLifecycle) {
                it.onPause(null)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        stop()
    }


    override fun onDestroyView() {
        super.onDestroyView()

        titleLayout.unbind()
    }

    /**
     * The listener is removed before widgets exit, which stops node updates from reaching widgets
     * that are shutting down.
     */
    private fun stop() {
        if (fixCameraReverseButtonVisibility) {
            LargeScreenNodeSelector.getInstance(session)?.removeListener(this)
        }

        forEachWidget {
            if (it is AttachLifecycle) {
                it.onStop(null)
            }
        }
    }

    /**
     * Visits left widgets before right ones, so every lifecycle and update pass runs in the same
     * order.
     */
    private fun forEachWidget(action: (widget: BaseInflatedView) -> Unit) {
        leftWidgets.forEach { action(it) }
        rightWidgets.forEach { action(it) }
    }

    /**
     * The marker is ignored; each event-aware widget only gets a plain update call.
     */
    override fun update(marker: ItemMarker?) {
        forEachWidget {
            if (it is ConfEventAware) {
                it.update()
            }
        }
    }

    /**
     * Passes the back action up to the parent fragment only if the parent handles it; otherwise it
     * is dropped.
     */
    override fun onBackAction(flag: Boolean?) {
        (parentFragment as? BackActionCallback)?.onBackAction(flag)
    }

    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, oldNode: MemberNode?, newNode: MemberNode?) {
        // Only changes on the first screen matter, since that screen's node is the one sent to the
        // widgets.
        if (screen != LargeScreenNodeSelector.Screen.Screen1) {
            return
        }


        onLargeNodeChange()
    }

    /**
     * If the selector or its node is null, both focusNode and member stay null, but widgets are
     * still updated with the session.
     */
    private fun onLargeNodeChange() {
        val selector = LargeScreenNodeSelector.getInstance(session)

        val param = ConfContext()
        param.session = session
        param.focusNode = selector?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
        param.member = param.focusNode?.member
        forEachWidget {
            if (it is ConfEventAware) {
                it.update(param)
            }
        }
    }

    companion object {
        const val TAG = "LocalFocusTitleFragment"
    }
}
