/*
 * Renders the conference layout-switch button and keeps its icon and visibility in step with the
 * page layout setting, the active member count and, when half-fold support is on, the device fold
 * state. inflate must run first: it binds the views, stores the session, wires the click handler
 * and decides whether fold status is observed. onAttach then registers for setting, member and
 * fold callbacks, each of which leads into updateVisibility or updateIconText, and onDetach
 * unregisters the same set. A lazily read feature flag chooses between two modes throughout:
 * routing through the shared ConfMenu pipeline, or a standalone popup with an icon picked per
 * layout mode.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.setting.data.TeleSettingKey
import com.alibaba.android.teleconf.mozi.setting.data.item.LayoutMode
import com.alibaba.doraemon.Doraemon

class SwitchLayoutMenu constructor(
    menuType: ConfMenu.Menu = ConfMenu.Menu.SwitchLayout,
    showType: MenuShowType = MenuShowType.TOP
) : BaseMenuItem(menuType, showType), IConfSession.MemberListener, AttachLifecycle, FoldStatusManager.FoldStatusListener, SettingChangeListener {

    companion object {
        const val BUTTON_TAG = "SwitchLayoutButton"
    }

    val menuType2: ConfMenu.Menu = menuType
    val showType: MenuShowType = showType

    private lateinit var iconTextView: TextView
    private var labelTextView: TextView? = null
    private var session: IConfSession? = null
    private var observesMembers = false
    /**
     * Read once on first access and then fixed for this instance, so the layout choice, click
     * handling and icon refresh always agree with each other.
     */
    private val layoutSwitchEnabled = lazy { ConferenceFeatureFlags.isTabMenuManagerOpt() }

    /**
     * With the flag on, DEFAULT and BOTTOM get their own layouts and any other show type, TOP
     * included, gets the icon-with-text item. With the flag off, every show type uses the
     * icon-only layout.
     */
    override fun getLayoutId(): Int {
        if (isLayoutSwitchEnabled) {
            return when (showType) {
                MenuShowType.DEFAULT -> R.layout.teleconf_layout_mozi_video_common_menu_itemview
                MenuShowType.BOTTOM -> R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
                else -> R.layout.teleconf_layout_mozi_video_conf_title_icon_text_item_btn
            }
        }

        return R.layout.teleconf_layout_mozi_video_conf_title_icon_btn
    }

    private val isLayoutSwitchEnabled: Boolean
        get() = layoutSwitchEnabled.value

    override fun inflate(initContext: BaseInflatedView.InitContext) {
        super.inflate(initContext)
        session = initContext.confSession
        // iconTextView is lateinit, so updateIconText and refreshIcon must not run before this
        // assignment. labelTextView exists only in the flag-on layouts and stays null otherwise.
        iconTextView = rootView.findViewById(R.id.tv_icon)
        if (isLayoutSwitchEnabled) {
            labelTextView = rootView.findViewById(R.id.tv_label)
        }
        // Fixed at inflate time, and both onAttach and onDetach consult it, so they register and
        // unregister the same fold listener.
        observesMembers = GrayUtils.isHalfFoldEnabled(initContext.confSession)
        rootView.setOnClickListener { v ->
            if (ViewUtils.isRapidClick()) return@setOnClickListener
            if (isLayoutSwitchEnabled) {
                // The show type is stored on the view tag before the click is routed to the shared
                // menu handler.
                rootView.tag = showType
                // the menu is opened with the root view as both container and anchor
                val menuEntity = BaseInflatedView.InitContext(
                    initContext.context,
                    initContext.fragment,
                    rootView as ViewGroup,
                    initContext.fragmentManager,
                    initContext.confSession,
                    rootView
                )
                ConfMenu.handleMenuClick(
                    menu,
                    menuEntity
                )
            } else {
                // With the flag off, a new popup anchored to the root view is built on every
                // click.
                val layoutSwitchPopup = LayoutSwitchPopup(initContext.context, rootView, session)
                layoutSwitchPopup.show()
            }
        }
        // SwitchLayout is recorded as a selected menu in the session's menu manager only in
        // flag-off mode.
        if (!isLayoutSwitchEnabled)
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.SwitchLayout)
    }

    private val layoutSetting: LayoutModeSetting?
        get() = TeleSettings.impl.getSetting(session, TeleSettingKey.PageLayoutMode) as? LayoutModeSetting

    override fun onAttach(event: AttachEvent?) {
        layoutSetting?.addListener(this)
        session?.addMemberListener(this)
        if (observesMembers) {
            // Applies the current fold state before listening, so the button is correct
            // immediately rather than only after the first fold change.
            FoldStatusManager.getInstance(session)?.let { fm ->
                onFoldStatusChanged(fm.isFolded())
                fm.addListener(this)
            }
        }
        updateVisibility()
        updateIconText()
    }

    /**
     * With the flag on, any show type other than TOP is always visible. Otherwise the count is the
     * active members plus one while a collaborative presentation runs, and a null session counts
     * as zero; for example, two members plus a presentation gives 3. Without fold observation the
     * button shows at 3 or more. With fold observation it must also be unfolded, and a missing
     * fold manager hides it.
     */
    private fun updateVisibility() {
        if (isLayoutSwitchEnabled) {
            if (showType != MenuShowType.TOP) {
                rootView.visibility = View.VISIBLE
                return
            }
        }
        var n = session?.eventDispatcher?.activeMemberCount ?: 0
        if ((CollaborativeController.forSession(session)?.isPresenting == true)) {
            n += 1
        }
        if (observesMembers) {
            if (n >= 3) {
                FoldStatusManager.getInstance(session)?.let { fm ->
                    if (!fm.isFolded()) {
                        // Refreshes the icon before revealing the button so it never appears with
                        // stale text.
                        updateIconText()
                        rootView.visibility = View.VISIBLE
                        return
                    }
                }
            }
            rootView.visibility = View.GONE
        } else {
            rootView.visibility =
                if (n < 3) View.GONE else View.VISIBLE
        }
    }

    override fun onDetach(event: ViewStateMarker?) {
        layoutSetting?.removeListener(this)
        session?.removeMemberListener(this)
        if (observesMembers) {
            FoldStatusManager.getInstance(session)?.removeListener(this)
        }
    }

    private fun updateIconText() {
        if (isLayoutSwitchEnabled) {
            refreshIcon()
            return
        }
        // The setting is read with FourGrid as its default. An unmatched result, including null
        // when no setting exists, leaves the icon unchanged in release mode and throws only in
        // debug mode.
        when (layoutSetting?.getValue(LayoutMode.FourGrid)) {
            LayoutMode.FourGrid -> {
                iconTextView.setText(getString(R.string.TL_grid_24))
            }
            LayoutMode.NineGrid -> {
                iconTextView.setText(getString(R.string.TL_gallery_24))
            }
            LayoutMode.Speaker -> {
                iconTextView.setText(getString(R.string.TL_speaker_top_24))
            }
            LayoutMode.Pip -> {
                iconTextView.setText(getString(R.string.TL_picture_in__picture_4_24))
            }
            else -> {
                if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                    throw NotImplementedError()
                }
            }
        }
    }

    /**
     * When no item is passed, this falls back to the item the shared menu builds for this menu and
     * session. If that is also null, the views are left as they are.
     */
    private fun refreshIcon(menuItem: ConfMenuItem? = null) {
        var menuItem = menuItem
        if (menuItem == null) {
            menuItem = ConfMenu.getMenuItem(menu, session)
        }
        if (menuItem != null) {
            MenuItemHelper.bindViews(rootView.context, iconTextView, labelTextView, menuItem)
        }
    }

    override fun onSettingChanged(key: TeleSettingKey, value: Any?) {
        if (key == TeleSettingKey.PageLayoutMode) {
            // Only the page layout key carrying a LayoutMode value triggers a refresh; other keys
            // and null values are ignored.
            if ((value is LayoutMode)) {
                updateIconText()
            }
        }
    }

    override fun onMemberAdd(member: ConfMember?) {
        updateVisibility()
    }

    override fun onMemberRemove(member: ConfMember?) {
        updateVisibility()
    }

    /**
     * Left empty, because visibility depends only on additions, removals, presentation and fold
     * state.
     */
    override fun onMemberStateChange(event: ConfMember.StateChangeEvent?) {

    }

    override fun onFoldStatusChanged(folded: Boolean) {
        updateVisibility()
    }

}
