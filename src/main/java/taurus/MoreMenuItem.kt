/*
 * Builds the more tab of the conference menu and runs a list of guide presenters alongside it.
 * initView finds the icon, label and red-dot views, stores the session and attaches every
 * presenter. onAttach binds menu data and shows the presenters, and onDetach detaches them. A
 * click hides the red dot, dismisses the presenters and is handed to ConfMenu or ConfMenuActions,
 * depending on the lazily read feature flag. Every presenter call goes through forEachPresenter,
 * which skips all of them under the new menu when MenuItemHelper.canShow rejects this show type.
 */
package taurus

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.control.common.MenuShowType
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu
import com.alibaba.android.teleconf.mozi.v3.widget.RedDotLinearLayout

/**
 * 更多面板菜单
 */
class MoreMenuItem(
    menu: ConfMenu.Menu = ConfMenu.Menu.More,
    private val showType: MenuShowType = MenuShowType.BOTTOM
) : BaseMenuItem(menu, showType), AttachLifecycle {
    private val menuHelper: PanelBinder = ConfMenuPlugin()

    fun getMenuShowType(): MenuShowType = showType

    /**
     * Only the new menu with the DEFAULT show type uses the common item layout; every other case
     * uses the bottom tab layout.
     */
    override fun getLayoutId(): Int {
        return if (newMenuFlag) {
            if (showType == MenuShowType.DEFAULT) {
                LayoutIds.teleconf_layout_mozi_video_common_menu_itemview
            } else {
                LayoutIds.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
            }
        } else {
            LayoutIds.teleconf_layout_mozi_video_conf_bottom_control_tab_v2
        }
    }

    private lateinit var iconTextView: TextView
    private lateinit var descTextView: TextView
    private lateinit var redDotLayout: RedDotLinearLayout

    override fun inflate2(initContext: InitContext) {
        super.inflate2(initContext)
        // This must come before forEachPresenter below, because its canShow check and the lazy
        // presenter list both read session.
        session = initContext.confSession
        iconTextView = rootView.findViewById(R.id.tv_icon)
        redDotLayout = rootView.findViewById(R.id.red_dot_layout)
        descTextView = rootView.findViewById(R.id.tv_label)
        if (!newMenuFlag) {
            iconTextView.text = getString(R.string.TL_more_24)
            descTextView.text = getString(R.string.dt_common_more)
        }
        rootView.setOnClickListener {
            onClick(initContext, it)
        }
        forEachPresenter {
            it.attach(session, rootView)
        }
    }

    private var session: IConfSession? = null
    /**
     * The flag is read once, on first access, so the layout, texts and click path stay consistent
     * for this item.
     */
    private val newMenuFlag: Boolean by lazy {
        ConferenceFeatureFlags.isTabMenuManagerOpt()
    }

    override fun onAttach(event: AttachEvent) {
        if (newMenuFlag) {
            bindMenuItem(null)
        }
        forEachPresenter {
            it.show()
        }
    }

    override fun onDetach(marker: ViewStateMarker) {
        forEachPresenter {
            it.detach()
        }
    }

    // 指引列表
    private val presenters: ArrayList<GuidePresenter> by lazy {
        // The list is built on the first forEachPresenter call. A null session or a null
        // publishManager result is not false, so RemindPresenter is kept.
        ArrayList<GuidePresenter>().apply {
            add(SpeedModeGuidePresenter())
            add(HuaMeiQuotaGuidePresenter())
            add(HuaMeiPresenter())
            // 合影功能未被关闭时才添加
            if (session?.publishManager?.isFunctionEnabled("enable_conf_group_photo") != false) {
                add(RemindPresenter())
            }
        }
    }

    /**
     * 点击事件
     */
    private fun onClick(initContext: InitContext, view: View) {
        // Rapid clicks return before the red-dot setting is written.
        if (ViewUtils.isRapidClick()) return
        ConfSettings.setHideMoreTabRedDotTips(true)
        redDotLayout.hideDot()
        forEachPresenter {
            it.dismiss(true)
        }
        if (newMenuFlag) {
            // 根视图不是ViewGroup时传入null
            val group = rootView as? ViewGroup
            ConfMenu.handleMenuClick(
                menu,
                group?.let {
                    // This copies initContext with the root ViewGroup as the parent.
                    InitContext(
                        initContext.context,
                        initContext.fragment,
                        it,
                        initContext.fragmentManager,
                        initContext.confSession,
                        rootView,
                    )
                }
            )
        } else {
            ConfMenuActions.more(rootView, initContext, menuHelper)
        }
    }

    /**
     * Passing null means the data is looked up in ConfMenu; a null lookup leaves the views as they
     * are.
     */
    private fun bindMenuItem(menuItem: ConfMenuItem?) {
        val item = menuItem ?: ConfMenu.getMenuItem(menu, session)
        item?.let {
            MenuItemHelper.bindViews(rootView.context, iconTextView, descTextView, it)
        }
    }

    private fun forEachPresenter(block: (GuidePresenter) -> Unit) {
        if (newMenuFlag && !MenuItemHelper.canShow(session, showType)) {
            return
        }
        presenters.forEach {
            block(it)
        }
    }
}
