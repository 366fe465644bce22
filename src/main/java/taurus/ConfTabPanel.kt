/*
 * Builds and keeps up to date the meeting control toolbar as a row of tab views in a
 * ConstraintLayout. tabs and tabIds are parallel lists: entry i of tabs gets view id tabIds[i], so
 * every change keeps both lists in the same order and length. bindPanel creates the layout,
 * decides between pad and phone layout, fills the lists, inflates the tabs and lays them out.
 * showPanel later rebuilds the tabs with buildTabs, re-inflates them with the saved InitContext
 * and lays them out again. Role changes on a pad and layout type changes from LayoutController
 * both end in showPanel, while onPause and onResume are passed on to tabs that implement
 * AttachLifecycle.
 */
package taurus

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu

/**
 * <em>会控工具栏</em>
 */
class ConfTabPanel : ConfMember.StateChangeListener, LayoutController.LayoutChangeListener, ConfPanel {
    // 会控视图
    private var layout: ConstraintLayout? = null
    /**
     * Kept from bindPanel for later rebuilds, host checks and listener removal.
     */
    private var session: IConfSession? = null
    // 当前用户是否有角色，目前根据是否是host来判断
    private var hasRole: Boolean = false
    // 内部 tab 创建的上下文
    private var tabContext: BaseInflatedView.InitContext? = null
    // 屏幕尺寸监听对象
    private var layoutController: LayoutController? = null
    // 是否处于暂停状态，重新构建 tab 时需要先恢复旧的 tab
    private var isSuspended = false
    // 是否为 PAD 布局
    private var isPadLayout: Boolean = DeviceUtils.isPad()
    /**
     * Both flags are read once per panel, on first use; isPadEnable returns the isFixShowTab value
     * and isRoleEnable returns the isAdaptiveConfPadLayout value.
     */
    private val padFeatureFlag by lazy { ConferenceFeatureFlags.isFixShowTab() }
    private val roleFeatureFlag by lazy { ConferenceFeatureFlags.isAdaptiveConfPadLayout() }
    //菜单列表
    private val tabs = listOf<BaseInflatedView>(MuteTab(), CameraMenuTab(), ShareMenuItem(), MemberTab(), MoreMenuItem()).toMutableList()
    //菜单资源id列表
    private val tabIds = listOf(ViewIds.v_mic_tab, ViewIds.v_camera_tab, ViewIds.v_screencast_tab, ViewIds.v_member_manage_tab, ViewIds.v_more_tab).toMutableList()

    private fun isPadEnable() = padFeatureFlag
    private fun isRoleEnable() = roleFeatureFlag

    /**
     * 绑定面板并初始化 tab 视图
     */
    override fun bindPanel(context: Context, frag: Fragment?, parent: ViewGroup?, fm: FragmentManager?, session: IConfSession?) {
        layout = ConstraintLayout(context)
        this.session = session
        run {
            // Only with the role flag on does the panel listen to LayoutController and take the
            // pad decision from the current layout size instead of DeviceUtils.isPadDevice.
            if (!isRoleEnable()) {
                return@run
            }
            layoutController = LayoutControllerStore.forContext(context)?.apply {
                addLayoutChangeListener(this@ConfTabPanel)
                isPadLayout = getLayoutSize().isPadLayoutType()
            }
        }
        if (isPadEnable()) { ConfMenuManager.getInstance(session)?.clearCache() }
        tabs.clear()
        tabIds.clear()
        // init tabs & tabIds
        tabs += listOf(
            MuteTab(),
            CameraMenuTab(),
            MemberTab(),
            ShareMenuItem(),
            MoreMenuItem()
        )
        // This is the default phone set of five tabs, in this order; the phone branch of
        // layoutTabs chains exactly indices 0 to 4.
        tabIds += listOf(
            ViewIds.v_mic_tab,
            ViewIds.v_camera_tab,
            ViewIds.v_member_manage_tab,
            ViewIds.v_screencast_tab,
            ViewIds.v_more_tab
        )
        // In pad layout, the host state is recorded so onStateChange can detect a change, the list
        // is rebuilt from the available menus, and role events are subscribed. Phone layout keeps
        // the five default tabs.
        if (isPadLayout) {
            hasRole = ConfUtils3.isHostOfSession(session, true)
            buildTabs(session)
            session?.self?.addStateChangeListener(this)
        }
        // layout was assigned at the top of bindPanel, so the !! cannot fail here; the context is
        // saved so showPanel can inflate again.
        val initCtx = BaseInflatedView.InitContext(context, frag, layout!!, fm, session).also {
            tabContext = it
        }
        tabs.forEach {
            it.inflate(initCtx)
        }
        layoutTabs(layout!!)
    }

    /**
     * 根据会中可用菜单和屏幕宽度构建 tab 列表
     */
    private fun buildTabs(session: IConfSession?) {
        // Each call creates new tab instances; none of the old ones are reused.
        val newTabs = mutableListOf<BaseInflatedView>()
        val newTabIds = mutableListOf<Int>()

        newTabs += listOf(MuteTab(), CameraMenuTab())
        newTabIds += listOf(ViewIds.v_mic_tab, ViewIds.v_camera_tab)
        // Safe, Invite and CloudRecord are added only when ConfMenu.isAvailable allows them for
        // this session, each at its fixed place in the order.
        if (ConfMenu.isMenuAvailable(ConfMenu.Menu.Safe, session)) { newTabs += SafeMenuItem(); newTabIds += ViewIds.v_safe_tab }
        if (ConfMenu.isMenuAvailable(ConfMenu.Menu.Invite, session)) { newTabs += InviteMemberTab(); newTabIds += ViewIds.v_invite_member_tab }
        newTabs += listOf(MemberTab(), ShareMenuItem()); newTabIds += listOf(ViewIds.v_member_manage_tab, ViewIds.v_screencast_tab)
        if (ConfMenu.isMenuAvailable(ConfMenu.Menu.CloudRecord, session)) { newTabs += RecordMenuTab(); newTabIds += ViewIds.v_cloud_record_tab }
        newTabs += MoreMenuItem(); newTabIds += ViewIds.v_more_tab

        // The full screen width, not the layout width, is compared with the tab count times 78dp
        // in px. For example, 8 tabs need 624dp; at density 2 that is 1248px, so a 1080px screen
        // falls back to the five-tab set. A phone layout always gets the five-tab set, since the
        // phone chain in layoutTabs places exactly five tabs.
        val maxTabsWidth = ActivityUtils.getScreenWidth(null)
        val targetTabsWidth = newTabs.size * ActivityUtils.dipToPx(null, ITEM_WIDTH)
        ConfMenuManager.getInstance(session)?.clearCache()
        // 处于暂停状态时，先恢复旧的 tab
        if (isSuspended) {
            // Only tabs that implement AttachLifecycle get the call, and they get no event of the panel.
            tabs.forEach {
                (it as? AttachLifecycle)?.onResume()
            }
        }

        // 清除缓存
        tabs.clear()
        // Both lists are emptied together so they keep the same length.
        tabIds.clear()
        if (isPadLayout && maxTabsWidth >= targetTabsWidth) {
            // 宽度足够时显示全部可用菜单项
            tabs += newTabs
            tabIds += newTabIds
        } else {
            // 宽度不足时只显示：麦克风，视频，参会人员，共享，更多
            tabs += listOf(MuteTab(), CameraMenuTab(), MemberTab(), ShareMenuItem(), MoreMenuItem())
            tabIds += listOf(ViewIds.v_mic_tab, ViewIds.v_camera_tab, ViewIds.v_member_manage_tab, ViewIds.v_screencast_tab, ViewIds.v_more_tab)
        }
    }

    /**
     * 将 tab 视图加入布局并横向链式排列
     */
    private fun layoutTabs(layout: ConstraintLayout) {
        // If the lists differed in length, a view would get the wrong id, so the layout is skipped
        // entirely.
        if (tabs.isEmpty() || tabIds.isEmpty() || tabs.size != tabIds.size) {
            return
        }

        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)
        val isFixTabView = ConferenceFeatureFlags.isFixBottomTabWidth()
        tabs.forEachIndexed { i, tab ->
            tab.getItemView()?.let {
                val tabId = tabIds[i]
                it.id = tabId
                // Pad tabs get a fixed 78dp width. Phone tabs get 56dp when isFixBottomTabWidth is
                // on, otherwise 0 (match constraint), so the spread chain below shares out the
                // width.
                if (isPadLayout) {
                    constraintSet.constrainWidth(tabId, DimenUtils.dipToPx(layout.context, ITEM_WIDTH))
                } else {
                    constraintSet.also { cs ->
                        when {
                            isFixTabView -> cs.constrainWidth(tabId, DimenUtils.dipToPx(layout.context, 56f))
                            else -> cs.constrainWidth(tabId, 0)
                        }
                    }
                }
                constraintSet.constrainHeight(tabId, ConstraintSet.WRAP_CONTENT)
                // 0 is the value of ConstraintSet.PARENT_ID, so each tab is pinned to the parent's
                // top.
                constraintSet.connect(tabId, ConstraintSet.TOP, 0, ConstraintSet.TOP)
                // A tab whose itemView is null is not added, but its id is still constrained
                // below.
                layout.addView(it)
            }
        }

        // 创建链式布局，使 Item 布局大小在控件允许范围内平分
        constraintSet.connect(tabIds.first(), ConstraintSet.START, 0, ConstraintSet.START)
        for (tabId in tabIds) {
            // Each id is linked both ways to the next one; the last id gets -1 as toId and no
            // link.
            val toId: Int = tabIds.getOrNull(tabIds.indexOf(tabId).plus(1)) ?: -1
            if (toId != -1) {
                constraintSet.connect(tabId, ConstraintSet.END, toId, ConstraintSet.START)
                constraintSet.connect(toId, ConstraintSet.START, tabId, ConstraintSet.END)
            }
        }
        when {
            isPadLayout -> {
                // A packed chain ending at the parent's end keeps the fixed-width pad tabs
                // together as one group.
                val rightEnd = tabIds[tabIds.size - 1]
                val tabArray = IntArray(tabIds.size) {
                    tabIds[it]
                }
                constraintSet.connect(rightEnd, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.createHorizontalChain(
                    tabIds[0],
                    ConstraintSet.RIGHT,
                    rightEnd,
                    ConstraintSet.LEFT,
                    tabArray,
                    FloatArray(tabArray.size) {
                        1.0f
                    },
                    ConstraintSet.CHAIN_PACKED
                )
            }
            else -> {
                // The phone branch reads tabIds[4] and indices 0 to 4, so it needs at least five
                // ids; the spread chain with equal weights divides the width equally among those
                // five.
                constraintSet.connect(tabIds[4], ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                constraintSet.createHorizontalChain(
                    tabIds[0],
                    ConstraintSet.RIGHT,
                    tabIds[4],
                    ConstraintSet.LEFT,
                    intArrayOf(tabIds[0], tabIds[1], tabIds[2], tabIds[3], tabIds[4]),
                    floatArrayOf(1f, 1f, 1f, 1f, 1f),
                    ConstraintSet.CHAIN_SPREAD
                )
            }
        }
        constraintSet.applyTo(layout)
    }

    override fun getView(): View? = layout
    override fun hidePanel() {
        // Only the listeners are removed; tabs are neither paused nor taken out of the layout
        // here.
        if (isPadLayout) {
            session?.self?.removeStateChangeListener(this)
        }
        run {
            if (!isRoleEnable()) {
                return@run
            }
            layoutController?.removeLayoutChangeListener(this@ConfTabPanel)
        }
    }

    override fun showPanel() {
        buildTabs(session)
        // Inflation runs only if bindPanel has stored a context.
        tabContext?.let { initCtx ->
            tabs.forEach {
                it.inflate(initCtx)
            }
        }
        layout?.let {
            // 重新构建视图，先清空
            it.removeAllViews()
            layoutTabs(it)
            // Newly laid-out tabs are paused at once only while isSuspended; they get onResume
            // from onResume, or from the next buildTabs while suspended.
            if (isSuspended) {
                tabs.forEach {
                    (it as? AttachLifecycle)?.onPause()
                }
            }
        }
    }

    override fun onPause(event: ViewStateMarker?) {
        tabs.forEach {
            (it as? AttachLifecycle)?.onPause()
        }
        // isSuspended tells buildTabs to resume the old tabs before dropping them.
        isSuspended = true
    }

    override fun onResume(event: AttachEvent?) {
        tabs.forEach {
            (it as? AttachLifecycle)?.onResume()
        }
        isSuspended = false
    }

    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        // The role listener is registered only in pad layout, so other layouts return here.
        if (!isPadLayout) {
            return
        }
        event?.let {
            if (it.type == ConfMember.StateType.Role) {
                val flag = ConfUtils3.isHostOfSession(session, true)
                // The bar is rebuilt only when the host status actually flips, so buildTabs runs
                // the availability checks for Safe, Invite and CloudRecord again.
                if (hasRole != flag) {
                    hasRole = flag
                    showPanel()
                }
            }
        }
    }

    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        // Other configuration changes are ignored; switching between pad and phone adds or removes
        // the role listener and rebuilds the bar.
        if (newCfg.isAnyLayoutTypeChanged(oldCfg)) {
            isPadLayout = newCfg.layoutSize.isPadLayoutType()
            if (isPadLayout) {
                hasRole = ConfUtils3.isHostOfSession(session, true)
                session?.self?.addStateChangeListener(this)
            } else {
                session?.self?.removeStateChangeListener(this)
            }
            showPanel()
        }
    }

    companion object {
        /**
         * Tab width in dp, used for pad tab widths and for the width check in buildTabs.
         */
        const val ITEM_WIDTH = 78f
    }
}
