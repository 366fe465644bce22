/*
 * Shows a title-bar icon button that switches between a back arrow and a minimize icon depending
 * on the conference view state. While resumed it listens to the display-mode manager, the local
 * focus manager, the large-screen node selector and the page layout setting. Each of those
 * callbacks funnels into refreshButton, which recomputes the mode and rebinds the icon text and
 * click listener only when the mode flips. A back click asks FullScreenExitHelper to leave full
 * screen. A minimize click stores the mini-window permission result, which later decides whether
 * onExit finishes the activity. inflate2 must run before onResume, since it captures the session,
 * activity and fragments those paths use.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.node.LargeScreenNodeSelector
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode

internal class BackOrMinifyButton : IconTextButtonBase(), DisplayModeManager.DisplayModeListener, LargeScreenNodeSelector.NodeChangeListener,
    ExitLifecycle, AttachLifecycle, LocalFocusNodeManager.FocusListener, SettingChangeListener {
    /**
     * Captured in inflate2 and used as the key for every per-session manager and setting lookup,
     * and for the back action.
     */
    private var session: IConfSession? = null
    private var parentFragment: Fragment? = null
    /**
     * The same fragment as parentFragment, but kept only when it implements BackActionCallback,
     * otherwise null; it is what exitFullScreen receives.
     */
    private var hostFragment: BackActionCallback? = null
    private var activity: Activity? = null

    /**
     * Holds the result of the mini-window permission check from the latest minimize click; onExit
     * finishes the activity only when it is true.
     */
    private var minimized = false
    /**
     * Null until the first refresh, so the first refreshButton call always applies an icon and
     * listener; after that, an unchanged mode returns early.
     */
    private var lastBackMode: Boolean? = null
    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        activity = initContext.context as? Activity
        session = initContext.confSession
        parentFragment = initContext.fragment
        hostFragment = initContext.fragment as? BackActionCallback
        val iconRainbowTV: TextView = rootView.findViewById(R.id.tv_icon)
        iconTextView = iconRainbowTV
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_icon_btn
    }

    /**
     * Registers with all four sources and then refreshes at once, so changes made while paused are
     * picked up; onPause removes the same registrations.
     */
    override fun onResume(attachEvent: AttachEvent?) {
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        LocalFocusNodeManager.getInstance(session)?.addFocusListener(this)
        LargeScreenNodeSelector.getInstance(session)?.addListener(this)
        (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.addListener(this)
        refreshButton("resume")
    }

    override fun onPause(viewStateMarker: ViewStateMarker?) {
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        LocalFocusNodeManager.getInstance(session)?.removeFocusListener(this)
        LargeScreenNodeSelector.getInstance(session)?.removeListener(this)
        (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.removeListener(this)
    }

    /**
     * Leaving after a minimize whose permission check passed also finishes the host activity.
     */
    override fun onExit(itemTypeMarker: ItemTypeMarker?) {
        if (minimized) {
            activity?.finish()
        }
    }

    override fun onHostEvent(itemStateMarker: ItemStateMarker?) {
    }

    private fun minimize(activity: Activity) {
        ClickReporter.reportSpmClick("a21hs.b61281006", "minimize")
        minimized = ViewActionHelper.checkMiniWindowPermission(activity)
    }

    // Shows a back arrow while a node is focused in gallery mode, otherwise a minimize icon
    private fun refreshButton(from: String) {
        // Without a current display mode the refresh is skipped, and the previous icon and
        // listener stay in place.
        val mode = DisplayModeManager.getInstance(session)?.displayMode ?: return
        // If the setting is missing or not a LayoutModeSetting, layoutMode is null, and the checks
        // below treat that as not Speaker.
        val layoutMode = (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.getValue(LayoutMode.FourGrid)
        val screen1Node = LargeScreenNodeSelector.getInstance(session)?.getScreenNode(LargeScreenNodeSelector.Screen.Screen1)
        // Example: Gallery mode with FourGrid layout and a node on Screen1 gives back mode;
        // Gallery with Speaker layout needs a locally focused node instead.
        val notSpeakerGalleryFocused = mode == DisplayModeManager.DisplayMode.Gallery && layoutMode != LayoutMode.Speaker && screen1Node != null
        val speakerGalleryLocalFocused = mode == DisplayModeManager.DisplayMode.Gallery && layoutMode == LayoutMode.Speaker && LocalFocusNodeManager.getInstance(session)?.focusedNode != null
        val backMode = notSpeakerGalleryFocused || speakerGalleryLocalFocused
        // Returning on an unchanged mode avoids resetting the text, replacing the listener and
        // logging on every callback.
        if (backMode == lastBackMode) {
            return
        }
        lastBackMode = backMode
        Logger6.log(
            TAG, "updateButtonType: from = [$from], button = [$this], " +
                    "parentFragment: = [${parentFragment?.javaClass?.name}], notSpeakerGalleryFocused = [$notSpeakerGalleryFocused], speakerGalleryLocalFocused = [$speakerGalleryLocalFocused], "
        )
        if (backMode) {
            iconTextView.text = getString(R.string.icon_backarrow)
            // Setting a new listener replaces the old one, so exactly one of the two actions is
            // bound at a time.
            rootView.setOnClickListener {onBackClicked(this,it)  }
        } else {
            iconTextView.text = getString(R.string.TL_arrow_minimize_fill_24)
            rootView.setOnClickListener {onMinifyClicked(this,it)  }
        }
    }

    override fun onDisplayModeChanged(displayMode: DisplayModeManager.DisplayMode?) {
        refreshButton("onDisplayModeChange")
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        refreshButton("onSettingChanged")
    }

    override fun onFocusChanged(member: MemberNode?, onScreen1: MemberNode?) {
        refreshButton("onLocalFocusedNodeChange")
    }

    /**
     * Changes on other screens are ignored, because only Screen1 feeds the back-mode decision.
     */
    override fun onNodeChanged(screen: LargeScreenNodeSelector.Screen, node: MemberNode?, focused: MemberNode?) {
        if (screen == LargeScreenNodeSelector.Screen.Screen1) {
            refreshButton("onNodeChange")
        }
    }

    companion object {
        private const val TAG = "BackOrMinifyButton"

        private fun onBackClicked(button: BackOrMinifyButton, view: View) {
            FullScreenExitHelper.exitFullScreen(button.session, button.hostFragment)
        }

        private fun onMinifyClicked(button: BackOrMinifyButton, view: View) {
            button.activity?.let { button.minimize(it) }
        }
    }
}
