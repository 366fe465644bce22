/*
 * Shows a title-bar minimize button whose visibility follows the display mode, the page layout
 * setting and collaborative document syncing. While resumed it listens to the display-mode
 * manager, the collaborative controller's document events and the layout setting, and each
 * callback re-runs refreshVisibility. A click reports itself and runs the mini-window permission
 * check, whose stored result decides whether onExit finishes the activity. The icon and click
 * action are fixed at inflate; only visibility changes.
 */
package taurus

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

class MinimizeIconButton : BaseInflatedView(), DisplayModeManager.DisplayModeListener, ICollaborativeManager.DocListener, ExitLifecycle, AttachLifecycle, ConfEventAware, SettingChangeListener {
    private var session: IConfSession? = null
    private var activity: Activity? = null
    private lateinit var iconTextView: TextView

    /**
     * Set from the permission check on the latest minimize click; onExit finishes the activity
     * only when it is true.
     */
    private var minimized = false

    /**
     * Resolved per session in inflate2; when null, no document listener is added and syncing
     * counts as false.
     */
    private var collaborativeManager: CollaborativeController? = null

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        activity = initContext.context as? Activity
        session = initContext.confSession
        iconTextView = rootView.findViewById(R.id.tv_icon)
        iconTextView.text = getString(R.string.TL_arrow_minimize_fill_24)
        rootView.setOnClickListener { onMinimizeClicked(this,it)  }
        collaborativeManager = CollaborativeController.forSession(session)
    }

    override fun getLayoutId(): Int {
        return R.layout.teleconf_layout_mozi_video_conf_title_icon_btn
    }

    private fun minimize(activity: Activity) {
        ClickReporter.reportSpmClick("a21hs.b61281006", "minimize")
        minimized = ViewActionHelper.checkMiniWindowPermission(activity)
    }

    override fun onResume(attachEvent: AttachEvent?) {
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        collaborativeManager?.addDocListener(this)
        refreshVisibility()
        (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.addListener(this)
    }

    override fun onPause(viewStateMarker: ViewStateMarker?) {
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        collaborativeManager?.removeDocListener(this)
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

    /**
     * Document value changes and state updates both re-check the syncing flag through
     * refreshVisibility.
     */
    override fun onValueChanged(value: Int) {
        refreshVisibility()
    }

    override fun onStateUpdated(marker: ItemMarker?) {
        refreshVisibility()
    }

    override fun onDisplayModeChanged(displayMode: DisplayModeManager.DisplayMode?) {
        refreshVisibility()
    }

    // Hidden while syncing or while the gallery view is shown
    private fun refreshVisibility() {
        // Without a current display mode, visibility is left as it was.
        val mode = DisplayModeManager.getInstance(session)?.displayMode ?: return
        val layoutMode = (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.getValue(LayoutMode.FourGrid)
        // A null controller counts as not syncing.
        val isAnnotSyncing = collaborativeManager?.isSyncing ?: false
        // Example: Gallery with FourGrid hides the button outright; Gallery with Speaker hides it
        // only when a local node is focused; any other mode shows it unless syncing.
        val hasLocalFocusNode = mode == DisplayModeManager.DisplayMode.Gallery && layoutMode != LayoutMode.Speaker
        val isSpeakFocused = mode == DisplayModeManager.DisplayMode.Gallery && layoutMode == LayoutMode.Speaker && hasSpeakerLocalFocus()
        rootView.visibility = if (isAnnotSyncing || hasLocalFocusNode || isSpeakFocused) View.GONE else View.VISIBLE
    }

    private fun hasSpeakerLocalFocus(): Boolean {
        return LocalFocusNodeManager.getInstance(session)?.focusedNode != null
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // Other setting keys are ignored, because only the page layout affects visibility.
        if (key == TeleSettingKey.PageLayoutMode) {
            refreshVisibility()
        }
    }

    companion object {
        private fun onMinimizeClicked(button: MinimizeIconButton, view: View) {
            button.activity?.let { button.minimize(it) }
        }
    }
}
