/*
 * Toolbar tab for cloud recording. Its look follows the record state and, when cloud recording is
 * enabled for the session, the self member's role. inflate2 stores the session, binds the views
 * and draws once. It also sets a click handler that checks for rapid clicks, the purchased
 * function and a live activity before passing the click to ConfMenu.handleMenuClick. onResume adds
 * the listeners and onPause removes them. Every callback leads to refreshState, which rebuilds the
 * views from ConfMenu.getMenuItem.
 */
package taurus

import android.app.Activity
import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.conf.record.RecordService
import com.alibaba.android.teleconf.mozi.biz.purchase.ConfBizFunction
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

/**
 * 云录制按钮
 */
class RecordMenuTab constructor(
    val menuType2: ConfMenu.Menu = ConfMenu.Menu.CloudRecord,
    val showType4: MenuShowType = MenuShowType.DEFAULT
) : BaseMenuItem(menuType2, showType4), ConfMember.StateChangeListener, RecordService.RecordStateListener, AttachLifecycle {
    /**
     * Same flag as the camera tab, read once on first use. It picks the layout and whether
     * MenuItemHelper or this class binds the views.
     */
    private val cameraEnabled: Boolean by lazy { ConferenceFeatureFlags.isTabMenuManagerOpt() }
    private lateinit var iconTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var decorTextView: TextView
    private var defaultDescColors: ColorStateList? = null

    private var session: IConfSession? = null
    /**
     * Set once in inflate2 and read by both onResume and onPause, so the self listener is added
     * and removed under the same condition.
     */
    private var needsMemberListener = false


    companion object {
        const val TAG: String = "CloudRecordTab"
    }

    override fun getLayoutId(): Int {
        // With the flag off, or with a show type other than DEFAULT, the bottom tab layout is
        // used. Only the flag on with DEFAULT gives the common menu item layout.
        return if (!cameraEnabled) {
            R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v3
        } else if (showType4 == MenuShowType.DEFAULT) {
            R.layout.teleconf_layout_mozi_video_common_menu_itemview
        } else {
            R.layout.teleconf_layout_mozi_video_conf_bottom_control_tab_v3
        }
    }

    override fun inflate2(initContext: BaseInflatedView.InitContext) {
        // Both fields are set before super.inflate2, so they already hold their values while the
        // superclass inflates.
        session = initContext.confSession
        needsMemberListener = GrayFeatures.isCloudRecordEnabled(session)
        super.inflate2(initContext)
        if (!cameraEnabled) {
            ConfMenuManager.getInstance(session)?.addSelectedMenu(ConfMenu.Menu.CloudRecord)
        }
        iconTextView = rootView.findViewById(R.id.tv_icon)
        descTextView = this.rootView.findViewById(R.id.tv_label)
        defaultDescColors = descTextView.textColors
        decorTextView = rootView.findViewById(R.id.tv_superscript)
        // Runs before any listener is registered, so the tab shows the current state right after
        // inflation.
        refreshState()
        // 描述文字宽度撑满父布局
        val layoutParams = descTextView.layoutParams
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        descTextView.setLayoutParams(layoutParams)
        rootView.setOnClickListener { v: View ->
            if (ViewUtils.isRapidClick()) {
                return@setOnClickListener
            }
            if (!ConfBizUtils.isFunctionPresent(session, ConfBizFunction.CloudRecord)) {
                ConfBizUtils.queryAndShowAlert(session, initContext.context, ConfBizFunction.CloudRecord)
                return@setOnClickListener
            }
            val context = rootView.context
            if (!ActivityUtils.isActivityAlive(context as? Activity)) {
                return@setOnClickListener
            }
            ConfMenu.handleMenuClick(
                menuType2, BaseInflatedView.InitContext(
                    initContext.context,
                    initContext.fragment,
                    initContext.parent,
                    initContext.fragmentManager,
                    initContext.confSession,
                    rootView
                )
            )
        }
    }

    override fun onResume(event: AttachEvent) {
        // A session without a RecordService component gets no record listener; onPause does the
        // same lookup to remove it.
        session?.let { it ->
            it.getComponent(RecordService::class.java)?.addStateListener(this)
        }
        if (needsMemberListener) {
            session?.let { it ->
                it.getSelf()?.addStateChangeListener(this)
            }
        }
        refreshState()
    }

    override fun onPause(event: ViewStateMarker) {
        session?.let { it ->
            it.getComponent(RecordService::class.java)?.removeStateListener(this)
        }
        if (needsMemberListener) {
            session?.let { it ->
                it.getSelf()?.removeStateChangeListener(this)
            }
        }
    }

    override fun onStateChanged(oldStatus: RecordService.RecordState, newStatus: RecordService.RecordState) {
        refreshState()
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // Only role changes redraw the tab; other state changes of the self member are ignored.
        if (event?.getType() == ConfMember.StateType.Role) {
            refreshState()
        }
    }

    private fun refreshState() {
        // The item is used without a null check, so getMenuItem is expected to return one for this
        // menu type.
        val menuItem = ConfMenu.getMenuItem(menuType2, session)
        if (cameraEnabled) {
            MenuItemHelper.bindViews(rootView.context, iconTextView, descTextView, menuItem)
        } else {
            iconTextView.setText(menuItem.title)
            // A colour of 0 means none was set, so the themed icon colour is used instead. For
            // example, color 0 gives the value of tele_ui_attr_action_icon_color.
            val textColor = menuItem.color.takeIf { it != 0 } ?: TeleThemeProvider.getThemeColor(
                iconTextView.context,
                R.attr.tele_ui_attr_action_icon_color,
                R.color.ui_common_white1_color
            )
            iconTextView.setTextColor(textColor)
            descTextView.setText(menuItem.subtitle)
            // bindViews above always sets the label colour; this branch restores the inflated one.
            defaultDescColors?.let { descTextView.setTextColor(it) }
        }
        // When the item is not visible, both texts get the level4 colour, which replaces any
        // colour set above. A non-empty tag is then shown in the superscript view.
        if (!menuItem.visible) {
            val disabledColor = TeleThemeProvider.getThemeColor(
                iconTextView.context,
                R.attr.tele_ui_attr_common_level4_base,
                R.color.ui_common_level4_base_color
            )
            iconTextView.setTextColor(disabledColor)
            descTextView.setTextColor(disabledColor)

            if (!menuItem.tag.isNullOrEmpty()) {
                decorTextView.visibility = View.VISIBLE
                decorTextView.text = menuItem.tag
            } else {
                decorTextView.visibility = View.GONE
            }
        } else {
            decorTextView.visibility = View.GONE
        }
    }
}
