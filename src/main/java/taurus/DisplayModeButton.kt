/*
 * A back-arrow button that exits full screen, shown only in certain display and layout modes or
 * while collaboration is syncing. inflate2 must run before onAttached, because it sets the session
 * and the collaboration controller that onAttached registers with. While attached, changes of
 * display mode, collaboration state, page-layout setting or session all lead to updateVisibility.
 * onDetached removes the same listeners.
 */
package taurus

import android.app.Activity
import android.view.View
import com.alibaba.android.moziapp.extra.DisplayModeManager
import com.alibaba.android.moziapp.extra.DisplayModeManager.DisplayMode
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.android.teleconf.mozi.v3.conf.collaborative.manager.ICollaborativeManager

internal class DisplayModeButton : IconTextButtonBase(), DisplayModeManager.DisplayModeListener,
    ICollaborativeManager.CollaborativeStateListener, AttachLifecycle, ConfEventAware,
    SettingChangeListener {
    override fun getLayoutId() =
        R.layout.teleconf_layout_mozi_video_conf_title_icon_btn

    private var session: IConfSession? = null
    private var activity: Activity? = null
    private var collabManager: CollaborativeController? = null

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        activity = initContext.context as? Activity
        // Kept for the lifetime of the view; every manager and setting lookup is keyed by it.
        session= initContext.confSession

        iconTextView = rootView.findViewById(R.id.tv_icon)
        iconTextView.setText(ResourceUtils.getString(R.string.icon_backarrow))
        rootView.setOnClickListener { onButtonClick(initContext, it) }
        collabManager = CollaborativeController.forSession(session)
    }

    private fun onButtonClick(
        initContext: InitContext,
        it: View?
    ) {
        // The fragment is passed only if it implements BackActionCallback; otherwise null is
        // passed.
        FullScreenExitHelper.exitFullScreen(
            session,
            initContext.fragment as? BackActionCallback
        )
    }

    override fun onAttached(event: AttachEvent?) {
        DisplayModeManager.getInstance(session)?.addModeListener(this)
        collabManager?.addListener(this)
        (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.addListener(
            this
        )
        updateVisibility()
    }

    override fun onDetached(event: ViewStateMarker?) {
        DisplayModeManager.getInstance(session)?.removeModeListener(this)
        collabManager?.removeListener(this)
        (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.removeListener(
            this
        )
    }

    override fun onDisplayModeChanged(newMode: DisplayMode?) {
        updateVisibility()
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        // Other setting keys are ignored.
        if (key == TeleSettingKey.PageLayoutMode) {
            updateVisibility()
        }
    }

    override fun onCollabStateChanged(s: Int) {
        updateVisibility()
    }

    override fun onSessionChanged(item: ItemMarker?) {
        updateVisibility()
    }



    /**
     * Returns early, leaving visibility unchanged, when there is no manager or mode. Visible while
     * syncing, or in Gallery mode unless the layout is Speaker, or in Gallery with Speaker layout
     * when a node has focus. A missing setting gives a null layout mode, which counts as not
     * Speaker.
     */
    private fun updateVisibility() {
        val manager = DisplayModeManager.getInstance(session) ?: return
        val mode = manager.displayMode ?: return
        val layoutMode =
            (TeleSettings.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting)?.getValue(
                LayoutMode.FourGrid
            )
        val syncing = collabManager?.isSyncing() ?: false
        val showInGallery = (mode == DisplayMode.Gallery && layoutMode != LayoutMode.Speaker)
        val showInSplitScreen =
            (mode == DisplayMode.Gallery && layoutMode == LayoutMode.Speaker && LocalFocusNodeManager.getInstance(
                session
            )?.focusedNode != null)
        rootView.visibility =
            if (syncing || showInGallery || showInSplitScreen) View.VISIBLE else View.GONE
    }

}
