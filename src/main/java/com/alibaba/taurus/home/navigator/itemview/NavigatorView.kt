/*
 * The home screen's navigator: a bar of fixed entries at the bottom (fixedLayout) and, above it, a
 * drawer that can be dragged open to show the header (edit / finish / reset, tips, arrow) and the
 * grid of expand entries, a divider and the fixed entries again. In edit mode the grid entries can
 * be dragged between the two areas, deleted, or added through the add row. The view keeps the
 * items, the mode, the selected id and the badges, and reports what the user does to the
 * listeners that HomeActivity sets: item taps to the menu listener, drags to the move listener,
 * header and edit actions to the data listener, drawer moves to the drawer listener.
 */
package com.alibaba.taurus.home.navigator.itemview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.taurus.home.navigator.adapter.NavigatorAdapter
import com.alibaba.taurus.home.navigator.adapter.NavigatorFixedAdapter
import com.alibaba.taurus.home.navigator.itemview.header.NavigatorHeaderIndicatorView
import com.alibaba.taurus.home.navigator.itemview.header.NavigatorHeaderView
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import taurus.CombinedNavigatorItem
import taurus.NavigatorDataListener
import taurus.NavigatorIconProcessor
import taurus.NavigatorItemActionListener
import taurus.NavigatorItemBinder
import taurus.NavigatorItemDropListener
import taurus.NavigatorItemMenuListener
import taurus.NavigatorItemProvider
import taurus.NavigatorItemSelectListener
import taurus.NavigatorRefreshCallback

class NavigatorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val drawerLayout: NavigatorDrawerLayout = NavigatorDrawerLayout(context)
    private val iconProvider: NavigatorItemProvider = NavigatorIconProcessor()
    val indicatorView: NavigatorHeaderIndicatorView = NavigatorHeaderIndicatorView(context)
    private val headerView: NavigatorHeaderView = NavigatorHeaderView(context)
    private val expandLayout: NavigatorLayout = NavigatorLayout(context)
    private val fixedLayout: NavigatorFixedLayout = NavigatorFixedLayout(context)

    private val adapter = NavigatorAdapter(MAX_NUM, MAX_FIXED_NUM, MIN_FIXED_NUM)
    private val fixedAdapter = NavigatorFixedAdapter()
    private val itemTouchHelper = ItemTouchHelper(adapter.touchHelperCallback)

    private var fixedItems: List<NavigatorItem> = emptyList()
    private var expandItems: List<NavigatorItem> = emptyList()
    private var selectedId: String? = null
    private var mode: NavigatorMode = NavigatorMode.NORMAL
    private var editable: Boolean = true
    /** Badge counts by item code, kept across setItems calls. */
    private val badges = HashMap<String, Int>()

    private var menuListener: NavigatorItemMenuListener? = null
    private var dataListener: NavigatorDataListener? = null
    private var drawerListener: NavigatorDrawerLayout.OnDrawerStateChangedListener? = null

    init {
        val panel = LinearLayout(context)
        panel.orientation = LinearLayout.VERTICAL
        panel.setBackgroundColor(Color.WHITE)
        panel.addView(indicatorView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        panel.addView(headerView, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        expandLayout.layoutManager = GridLayoutManager(context, MAX_FIXED_NUM).apply {
            // The divider and the empty row take a whole row of the grid.
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) = when (adapter.getItemViewType(position)) {
                    2, 7 -> MAX_FIXED_NUM
                    else -> 1
                }
            }
        }
        expandLayout.adapter = adapter
        panel.addView(expandLayout, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        drawerLayout.addView(panel, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(drawerLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        fixedLayout.setBackgroundColor(Color.WHITE)
        fixedLayout.layoutManager = GridLayoutManager(context, 1)
        fixedLayout.adapter = fixedAdapter
        addView(fixedLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        // The collapsed drawer shows its indicator above the bar and takes drags on the indicator's arrow.
        fixedLayout.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            drawerLayout.collapseHeight = fixedLayout.height + indicatorView.height
            drawerLayout.headerViewHeight = indicatorView.height
            drawerLayout.headerViewWidth = indicatorView.indicator.width
        }

        itemTouchHelper.attachToRecyclerView(expandLayout)
        adapter.dragListener = object : NavigatorItemBinder {
            override fun bindItem(holder: RecyclerView.ViewHolder, item: NavigatorItem) {
                itemTouchHelper.startDrag(holder)
            }
        }
        adapter.deleteListener = object : NavigatorItemSelectListener {
            override fun onItemSelected(item: NavigatorItem) {
                dataListener?.onItemMoved(item, fixedItems, expandItems)
            }
        }
        adapter.addListener = object : NavigatorRefreshCallback {
            override fun onRefresh() {
                dataListener?.onItemsRemoved(fixedItems, expandItems)
            }
        }
        val itemActions = object : NavigatorItemActionListener {
            override fun onItemClick(item: NavigatorItem) {
                // A tap in the open drawer also closes it (onItemUpdate); on the bar it shows the item.
                if (drawerLayout.currentState == NavigatorDrawerLayout.State.EXPAND) {
                    menuListener?.onItemUpdate(item)
                } else {
                    menuListener?.onItemShowMenu(item)
                }
            }

            override fun onItemDelete(item: NavigatorItem) {
                menuListener?.onItemHideMenu(item)
            }

            override fun onItemPinChanged(item: NavigatorItem) {
                menuListener?.onItemUpdate(item)
            }
        }
        adapter.itemListener = itemActions
        fixedAdapter.listener = itemActions

        headerView.onHeaderActionListener = object : NavigatorHeaderView.HeaderActionListener {
            override fun onEnterEdit() {
                dataListener?.onEditFinished()
            }

            override fun onExitEdit() {
                // A drag moves only the adapter's rows (fixed 1, expand 3), so they give the order to save.
                val rows = adapter.items
                dataListener?.onItemsChanged(rows.filter { it.viewType == 1 }.mapNotNull { it.navigatorItem?.item },
                    rows.filter { it.viewType == 3 }.mapNotNull { it.navigatorItem?.item })
            }

            override fun onReset() {
                dataListener?.onDataReset()
            }

            override fun onArrowClick() {
                val next = if (drawerLayout.currentState == NavigatorDrawerLayout.State.EXPAND) {
                    NavigatorDrawerLayout.State.COLLAPSE
                } else {
                    NavigatorDrawerLayout.State.EXPAND
                }
                drawerLayout.setDrawerState(next, true)
            }
        }
        drawerLayout.onDrawerStateChangedListener = object : NavigatorDrawerLayout.OnDrawerStateChangedListener {
            override fun onDrawerProgressChanged(progress: Float, state: NavigatorDrawerLayout.State) {
                indicatorView.setProgress(progress)
                headerView.onDrawerProgressChanged(progress, state)
                drawerListener?.onDrawerProgressChanged(progress, state)
            }
        }
        refresh()
    }

    fun setOnNavigatorItemActionListenerWrapper(listener: NavigatorItemMenuListener?) {
        menuListener = listener
    }

    fun setOnNavigatorItemMoveListener(listener: NavigatorItemDropListener?) {
        adapter.moveListener = listener
    }

    fun setOnNavigatorActionListener(listener: NavigatorDataListener?) {
        dataListener = listener
    }

    fun setOnDrawerStateChangedListener(listener: NavigatorDrawerLayout.OnDrawerStateChangedListener?) {
        drawerListener = listener
    }

    /**
     * Every argument defaults to the current value, so setItems(defaultModelId = id) only moves
     * the selection.
     */
    fun setItems(
        fixedItems: List<NavigatorItem> = this.fixedItems,
        expandItems: List<NavigatorItem> = this.expandItems,
        defaultModelId: String? = this.selectedId
    ) {
        this.fixedItems = fixedItems
        this.expandItems = expandItems
        this.selectedId = defaultModelId
        refresh()
    }

    fun getMode(): NavigatorMode = mode

    fun setMode(mode: NavigatorMode) {
        this.mode = mode
        refresh()
    }

    fun getEditable(): Boolean = editable

    fun setEditable(editable: Boolean) {
        this.editable = editable
        headerView.setData(actionVisible = editable)
    }

    /** The header's edit/finish action, the anchor of the edit tip. */
    fun getEditActionView(): View = headerView.actionView

    /** The tip that marks the edit action. */
    fun setHeaderFlagVisible(visible: Boolean) {
        headerView.setData(actionTipVisible = visible)
    }

    /** The tip on the collapsed header that invites dragging the drawer open. */
    fun setHeaderBadgeVisible(visible: Boolean) {
        headerView.setData(headerTipVisible = visible)
    }

    fun getFixedLayout(): NavigatorFixedLayout = fixedLayout

    fun getFixedNavigatorItemList(): List<NavigatorItem> = fixedItems

    fun updateBadge(code: String, count: Int) {
        if (badges[code] == count) {
            return
        }
        badges[code] = count
        refresh()
    }

    /** Each entry gets its tab icon and background from the icon provider. */
    private fun combine(items: List<NavigatorItem>): List<CombinedNavigatorItem> = items.map {
        iconProvider.provideItem(context, CombinedNavigatorItem(item = it, badgeNum = badges[it.code], selected = it.id == selectedId))
    }

    private fun refresh() {
        val fixed = combine(fixedItems)
        adapter.setData(fixed, combine(expandItems), mode)
        (fixedLayout.layoutManager as GridLayoutManager).spanCount = fixed.size.coerceAtLeast(1)
        fixedAdapter.updateItems(fixed)
        headerView.setData(fixedItems, expandItems, mode, selectedId)
    }

    companion object {
        /** At most five entries fit the bar, and at least one must stay there. */
        const val MAX_FIXED_NUM = 5
        const val MIN_FIXED_NUM = 1
        /** Fixed and expand entries together; the add row shows only below this. */
        const val MAX_NUM = 20
    }
}
