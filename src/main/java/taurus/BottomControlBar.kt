/*
 * Builds the conference bottom control bar and keeps it in step with the session's menus, the
 * device layout class and the local member's host role. bindPanel chooses a layout, asks
 * ConfMenuManager for the tab list, inflates every item and then lays them out. Center items go
 * into a horizontal ConstraintLayout chain, and in the custom layout the primary and secondary
 * tabs fill the left and right LinearLayouts. Role changes and layout-size changes both lead to
 * showPanel, which rebuilds the center only when the manager reports that the menu set changed.
 * hidePanel removes the listeners that bindPanel and onLayoutConfigChanged registered.
 */
package taurus

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.alibaba.android.mozisdk.conf.ConfMember
import com.alibaba.android.mozisdk.conf.IConfSession

class BottomControlBar : ConfMember.StateChangeListener, LayoutController.LayoutChangeListener,
    ConfPanel {

    /**
     * Returned by getView; without a custom layout it is a bare ConstraintLayout that also serves
     * as centerArea.
     */
    private var rootLayout: ConstraintLayout? = null
    /**
     * The side areas are found only in the custom-layout branch of bindPanel; otherwise they stay
     * null and every side-area step does nothing.
     */
    private var leftArea: LinearLayout? = null
    private var centerArea: ConstraintLayout? = null
    private var rightArea: LinearLayout? = null

    private var session: IConfSession? = null
    /**
     * Last known host status, tracked only on pad layouts so onStateChange can tell when the role
     * really flips.
     */
    private var isHost = false
    /**
     * Kept from bindPanel so showPanel can later inflate newly shown items with the same context,
     * fragment, parent and session.
     */
    private var initContext: BaseInflatedView.InitContext? = null
    private var config: ConfMenuManager? = null
    /**
     * True when the menu manager reports tabs, which selects the v2 layout with left and right
     * areas.
     */
    private var hasCustomLayout = false
    /**
     * Starts from the fold-device check and is replaced by the provider's size class when the
     * adaptive pad feature is on; it drives item width, chain style and role tracking.
     */
    private var isPadLayout = false
    private var cfgProvider: LayoutController? = null
    private val leftItems = ArrayList<BaseInflatedView>()
    private val rightItems = ArrayList<BaseInflatedView>()
    /**
     * Center items; the updateTabs call in bindSession is the only place in this class where its
     * contents can change.
     */
    private val menuItems = ArrayList<BaseMenuItem>()

    /**
     * Read once on first use, so the registration in bindPanel and the removal in hidePanel see
     * the same value.
     */
    private val featureEnabled: Boolean by lazy { ConferenceFeatureFlags.isAdaptiveConfPadLayout() }

    override fun bindPanel(
        context: Context, fragment: Fragment?,
        container: ViewGroup?, fragmentManager: FragmentManager?, session: IConfSession?
    ) {
        this.session = session
        config = ConfMenuManager.getInstance(session)
        // Must run before the inflation below, which branches on hasCustomLayout.
        config?.let { hasCustomLayout = it.hasTabs() }
        isPadLayout = AppConfig.isFoldDevice()

        if (featureEnabled) {
            cfgProvider = LayoutControllerStore.forContext(context)
            cfgProvider?.let { provider ->
                provider.addLayoutChangeListener(this)
                isPadLayout = provider.getLayoutSize().isPadLayoutType()
            }
        }

        when {
            hasCustomLayout -> {
                rootLayout = LayoutInflater.from(context).inflate(
                    R.layout.teleconf_layout_mozi_video_bottom_control_bar_v2, null
                ) as? ConstraintLayout
                leftArea = rootLayout?.findViewById(R.id.ll_left_menu_area)
                leftArea?.visibility = View.VISIBLE
                centerArea = rootLayout?.findViewById(R.id.cl_center_menu_area)
                rightArea = rootLayout?.findViewById(R.id.ll_right_menu_area)
                rightArea?.visibility = View.VISIBLE
                config?.getPrimaryTabs()?.let(leftItems::addAll)
                config?.getSecondaryTabs()?.let(rightItems::addAll)
            }

            else -> {
                rootLayout = ConstraintLayout(context)
                centerArea = rootLayout
            }
        }

        // Runs before initItems and layoutItems, so whatever updateTabs leaves in menuItems is
        // what gets inflated and placed.
        bindSession(context, session)

        // Role tracking only matters on pad layouts; hidePanel removes this listener under the
        // same condition.
        if (isPadLayout) {
            isHost = ConfUtils3.isHostOfSession(session, true)
            session?.self?.addStateChangeListener(this)
        }

        initContext = BaseInflatedView.InitContext(
            context, fragment, rootLayout, fragmentManager, session
        ).also(::initItems)
        layoutItems()
    }

    /**
     * Sets both side areas to the manager's bottom padding converted to pixels. addItemViews calls
     * this for each non-empty side list, so with both lists filled it runs twice with the same
     * result.
     */
    private fun applyMenuWidths(context: Context?) {
        this.config?.let { config ->
            val width = ActivityUtils.toPx(context, config.getBottomPadding())
            leftArea?.let {
                it.layoutParams = it.layoutParams.also { p ->
                    p.width = width
                }
            }
            rightArea?.let {
                it.layoutParams = it.layoutParams.also { p ->
                    p.width = width
                }
            }
        }
    }

    private fun layoutItems() {
        layoutCenterArea()
        if (hasCustomLayout) {
            leftArea?.let { addItemViews(it, leftItems) }
            rightArea?.let { addItemViews(it, rightItems) }
        }
    }

    private fun layoutCenterArea() {
        centerArea?.let { layoutCenterChain(it) }
    }

    /**
     * A null context inflates nothing; side tabs are inflated only in the custom layout, where
     * their areas exist.
     */
    private fun initItems(initContext: BaseInflatedView.InitContext?) {
        if (initContext == null) return
        menuItems.forEach { it.inflate(initContext) }
        if (hasCustomLayout) {
            (leftItems + rightItems).forEach { it.inflate(initContext) }
        }
    }

    private fun bindSession(context: Context?, session: IConfSession?) {
        config?.updateTabs(
            session,
            ActivityUtils.getAvailableWidth(context).toFloat(),
            menuItems,
            isPadLayout
        )
    }

    /**
     * Empty lists leave the area untouched, including its width. Each item view gets the same
     * padding on all four sides and is appended in list order; items without a view are skipped.
     */
    private fun addItemViews(target: LinearLayout, models: List<BaseInflatedView>) {
        if (models.isEmpty()) return
        applyMenuWidths(target.context)
        models.forEach {
            it.getItemView()?.apply {
                val padding = Dimens.padding
                setPadding(padding, padding, padding, padding)
                target.addView(this)
            }
        }
    }

    /**
     * Gives every item view a fresh id, a width from the manager (56 before conversion when there
     * is no manager) and a wrapped height, pins it to the parent top, then links neighbours. For
     * items A, B and C, A's start goes to the parent start, A-B and B-C are joined end-to-start in
     * both directions, and C's end goes to the parent end.
     */
    private fun layoutCenterChain(target: ConstraintLayout) {
        if (menuItems.isEmpty()) return
        // Cloning captures the existing children's constraints before the new views are added, so
        // applyTo at the end keeps them.
        val constraintSet = ConstraintSet()
        constraintSet.clone(target)
        val itemCount = menuItems.size
        for (index in 0 until itemCount) {
            val child = menuItems[index]
            val itemView = child.getItemView() ?: continue
            // A new id is generated on every layout pass, so the center can be rebuilt after
            // showPanel removes all of its views.
            val viewId = ViewCompat.generateViewId()
            child.setViewId(viewId)
            val itemWidth = config?.getItemWidth(isPadLayout) ?: 56f
            constraintSet.constrainWidth(viewId, DimenUtils.toPx(target.context, itemWidth))
            constraintSet.constrainHeight(viewId, ViewGroup.LayoutParams.WRAP_CONTENT)
            constraintSet.connect(viewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            target.addView(itemView)
        }
        constraintSet.connect(
            menuItems[0].getViewId(),
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START
        )
        for (index in 0 until itemCount) {
            val currentId = menuItems[index].getViewId()
            val nextId = menuItems.getOrNull(index + 1)?.getViewId() ?: continue
            constraintSet.connect(currentId, ConstraintSet.END, nextId, ConstraintSet.START)
            constraintSet.connect(nextId, ConstraintSet.START, currentId, ConstraintSet.END)
        }
        val lastId = menuItems[itemCount - 1].getViewId()
        constraintSet.connect(lastId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
        // A single item is only pinned to both parent edges, which centers it horizontally.
        if (itemCount > 1) {
            val viewIds = IntArray(itemCount) { menuItems[it].getViewId() }
            // Items are packed together on pad layouts and spread evenly otherwise.
            constraintSet.createHorizontalChain(
                ConstraintSet.PARENT_ID,
                ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID,
                ConstraintSet.RIGHT,
                viewIds,
                FloatArray(itemCount) { 1f },
                if (isPadLayout) ConstraintSet.CHAIN_PACKED else ConstraintSet.CHAIN_SPREAD
            )
        }
        constraintSet.applyTo(target)
    }

    override fun getView(): View? = rootLayout

    /**
     * Undoes the registrations made in bindPanel and onLayoutConfigChanged, checking the same
     * flags that guarded them.
     */
    override fun hidePanel() {
        if (this.isPadLayout) {
            session?.self?.removeStateChangeListener(this)
        }
        if (featureEnabled) {
            cfgProvider?.removeLayoutChangeListener(this)
        }
    }

    /**
     * Does nothing unless the manager exists and reports a change for the current session, width
     * and layout class. It then refreshes the tabs, inflates the items matching the hidden menus,
     * clears the center area, rebuilds the chain and only then calls onShow on those items.
     * Without a custom layout centerArea is rootLayout, so the whole root is cleared.
     */
    override fun showPanel() {
        val configCopy = config ?: return
        val context = rootLayout?.context
        if (!configCopy.hasMenuChanged(session, ActivityUtils.getAvailableWidth(context).toFloat(), isPadLayout)) return
        bindSession(context, session)
        // Each hidden menu adds at most the first item with that menu; hidden menus with no
        // matching item are ignored.
        val pendingItems = ArrayList<BaseMenuItem>()
        configCopy.getHiddenMenus().forEach { menu ->
            menuItems.firstOrNull { it.menu == menu }?.let(pendingItems::add)
        }
        this.initContext?.let { context ->
            pendingItems.forEach { it.inflate(context) }
        }
        centerArea?.removeAllViews()
        layoutCenterArea()
        pendingItems.forEach { it.onShow() }
    }

    /**
     * Side items receive the event only in the custom layout, and only when they implement
     * AttachLifecycle.
     */
    override fun onShowEvent(event: AttachEvent?) {
        menuItems.forEach { it.onShow() }
        if (hasCustomLayout) {
            (leftItems + rightItems).forEach { (it as? AttachLifecycle)?.onShowEvent(event) }
        }
    }

    override fun onHideEvent(event: ViewStateMarker?) {
        menuItems.forEach { it.onHide() }
        if (hasCustomLayout) {
            (leftItems + rightItems).forEach { (it as? AttachLifecycle)?.onHideEvent(event) }
        }
    }

    /**
     * Ignores everything except Role events on pad layouts, and calls showPanel only when host
     * status actually changes, for example from false to true.
     */
    override fun onStateChange(event: ConfMember.StateChangeEvent?) {
        if (!isPadLayout) return
        if (event?.type == ConfMember.StateType.Role) {
            val hostNow = ConfUtils3.isHostOfSession(session, true)
            if (isHost != hostNow) {
                isHost = hostNow
                showPanel()
            }
        }
    }

    /**
     * Acts only when a layout type changed. It recomputes the pad flag, starts or stops role
     * tracking to match, refreshes host status on pad, and leaves it to showPanel whether the
     * center needs rebuilding.
     */
    override fun onLayoutConfigChanged(oldCfg: LayoutConfiguration, newCfg: LayoutConfiguration) {
        if (newCfg.isAnyLayoutTypeChanged(oldCfg)) {
            val newLayoutType = newCfg.layoutSize
            this.isPadLayout = newLayoutType.isPadLayoutType()
            if (isPadLayout) {
                isHost = ConfUtils3.isHostOfSession(session, true)
                session?.self?.addStateChangeListener(this)
            } else {
                session?.self?.removeStateChangeListener(this)
            }
            showPanel()
        }
    }
}
