/*
 * Title-bar button that toggles the window split status. It hides or relabels itself from four
 * sources: display mode, the page layout mode setting, collaborative syncing and the split
 * controller's status. onAttach registers this object with each source and onDetach unregisters
 * it, and every callback leads to refreshIcon. inflate2 must run before onAttach, because it sets
 * the session, the collaborative controller and the icon view that these calls read.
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
import com.alibaba.android.teleconf.split.WindowSplitStatus

internal class SplitLayoutIconButton : IconTextButtonBase(),
        DisplayModeManager.DisplayModeListener,
        ICollaborativeManager.CollaborativeListener,
        AttachLifecycle,
        ConfEventAware,
        SettingChangeListener,
        WindowSplitController.WindowSplitListener {
    private var activity: Activity? = null
    private var session: IConfSession? = null
    private var collaborativeManager: CollaborativeController? = null

    override fun getLayoutId(): Int {
        return T.layout.teleconf_layout_mozi_video_conf_title_icon_btn
    }

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        activity = initContext.context as? Activity
        session = initContext.confSession
        iconTextView = rootView.findViewById<TextView>(T.id.tv_icon)!!
        rootView.setOnClickListener { v -> onIconClick(this, v) }
        collaborativeManager = CollaborativeController.forSession(session)
    }

    override fun onAttach(attachEvent: AttachEvent) {
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        collaborativeManager?.addListener(this)
        // Only a LayoutModeSetting takes a listener here; any other or null result is skipped, and
        // onDetach repeats the same lookup to remove it.
        val v = TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode)
        if (v is LayoutModeSetting) {
            v.addListener(this)
        }
        WindowSplitStore.getController(rootView.context).addListener(this)
        // Called once on attach so visibility and text are correct before any listener fires.
        refreshIcon()
    }

    override fun onDetach(viewState: ViewStateMarker) {
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        collaborativeManager?.removeListener(this)
        val v = TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode)
        if (v is LayoutModeSetting) {
            v.removeListener(this)
        }
        WindowSplitStore.getController(rootView.context).removeListener(this)
    }

    override fun onDisplayModeChanged(mode: DisplayModeManager.DisplayMode) {
        refreshIcon()
    }

    private fun refreshIcon() {
        // Without a DisplayModeManager for the session nothing changes: visibility and text keep
        // their previous values.
        val displayMode: DisplayModeManager.DisplayMode = DisplayModeManager.getInstance(session)?.displayMode ?: return
        val setting = TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode)
        // A missing setting gives a null layoutMode, which is not Speaker, so in Gallery mode
        // stageHide then hides the button.
        val layoutMode = (setting as? LayoutModeSetting)?.getValue(LayoutMode.FourGrid)
        val isSyncing = collaborativeManager?.isSyncing ?: false
        // In Gallery the button shows only with Speaker layout and no focused node. For example,
        // Gallery with FourGrid sets stageHide, and Gallery with Speaker plus a focused node sets
        // focusHide.
        val stageHide = displayMode == DisplayModeManager.DisplayMode.Gallery && layoutMode != LayoutMode.Speaker
        val focusHide = displayMode == DisplayModeManager.DisplayMode.Gallery && layoutMode == LayoutMode.Speaker && isSessionPresent()
        val status = WindowSplitStore.getController(rootView.context).status

        // Syncing or an Unknown split status hides the button in every display mode.
        rootView.visibility = if (isSyncing || stageHide || focusHide || status == WindowSplitStatus.Unknown) {
            View.GONE
        } else {
            View.VISIBLE
        }
        if (rootView.visibility == View.VISIBLE) {
            // Text is updated only while the button is visible; Split shows the fullscreen string,
            // and any other status shows the multiple string.
            iconTextView.text = getString(
                if (status == WindowSplitStatus.Split) T.string.TL_fullscreen_24 else T.string.TL_multiple_24
            )
        }
    }

    private fun isSessionPresent(): Boolean {
        return LocalFocusNodeManager.getInstance(session)?.focusedNode != null
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.PageLayoutMode) {
            refreshIcon()
        }
    }

    override fun onCollaborativeStateChanged(state: Int) {
        refreshIcon()
    }

    override fun onSessionChanged(marker: ItemMarker?) {
        refreshIcon()
    }

    override fun onStatusChanged(splitStatus: WindowSplitStatus) {
        refreshIcon()
    }

    companion object {
        /**
         * No refresh happens here; the icon follows status changes reported to onStatusChanged.
         */
        private fun onIconClick(button: SplitLayoutIconButton, v: View) {
            WindowSplitStore.getController(button.rootView.context).toggleStatus()
        }
    }
}
