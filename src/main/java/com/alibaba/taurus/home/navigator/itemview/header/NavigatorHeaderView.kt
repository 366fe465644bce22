/*
 * Builds the header row of the navigator panel and reports its clicks to a HeaderActionListener.
 * The row holds an edit/finish action, a reset button, a description, two tip markers and an
 * arrow. Callers push state through setData, which stores items, mode, selection and tip flags and
 * then redraws everything in refreshViews. The drawer pushes its expand/collapse state through
 * onDrawerProgressChanged, which swaps the arrow glyph and toggles the action area. The header tip
 * depends on both inputs: it shows only when its flag is set and the drawer is collapsed, and
 * refreshViews also hides it outside NORMAL mode.
 */
package com.alibaba.taurus.home.navigator.itemview.header

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.alibaba.dinggov.ui.widget.IconFontImageView
import com.alibaba.taurus.R
import com.alibaba.taurus.config.ConfigService
import com.alibaba.taurus.home.navigator.itemview.NavigatorDrawerLayout
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode
import taurus.AppContext
import taurus.ServiceLocator

/**
 * Implements the drawer listener so the drawer layout can drive the arrow and the action area
 * directly.
 */
class NavigatorHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), NavigatorDrawerLayout.OnDrawerStateChangedListener {
    private var fixedItems: List<NavigatorItem> = emptyList()
    private var expandItems: List<NavigatorItem> = emptyList()
    private var mode: NavigatorMode = NavigatorMode.NORMAL
    private var headerTipVisible: Boolean = false
    private var actionTipVisible: Boolean = false
    private var selectedId: String? = null
    /**
     * Defaults to true, so the edit action shows before the first setData call.
     */
    private var actionVisible = true

    /**
     * Starts as COLLAPSE, so until the drawer reports a state the header tip follows
     * headerTipVisible alone.
     */
    private var drawerState: NavigatorDrawerLayout.State = NavigatorDrawerLayout.State.COLLAPSE

    /**
     * Readable from outside but assigned only in initView.
     */
    lateinit var actionAreaView: View
        private set
    private lateinit var desc: View
    private lateinit var headerTip: View
    private lateinit var actionTip: View
    lateinit var arrow: IconFontImageView
        private set
    /**
     * Public and mutable, unlike the views above, so outside code can reach the action and reset
     * text views directly.
     */
    lateinit var actionView: TextView
    lateinit var resetView: TextView

    // view 缓存
    private val viewCache = mutableMapOf<Int, View?>()

    /**
     * The field initializers above run before this block, so refreshViews inside initView sees the
     * default mode, empty lists and an initialized cache.
     */
    init {
        initView(context)
    }

    private fun initView(context: Context) {
        // Inflates with this view as the root, so the layout's children become children of this
        // RelativeLayout and the findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.content_navigator_header_view, this)

        // 编辑/完成:编辑态出现完成按钮
        actionAreaView = findViewById<View>(R.id.action_area)!!
        actionView = findViewById<TextView>(R.id.action)!!
        resetView = findViewById<TextView>(R.id.tv_reset)!!
        desc = findViewById<View>(R.id.desc)!!
        headerTip = findViewById<View>(R.id.tip)!!
        actionTip = findViewById<View>(R.id.action_tip)!!

        // Only NORMAL and EDIT react; any other mode ignores the tap. The view does not change
        // mode itself, so the label stays the same until the listener responds by calling setData.
        findViewById<View>(R.id.action_area).setOnClickListener {
            when (mode) {
                NavigatorMode.NORMAL -> {
                    onHeaderActionListener?.onEnterEdit()
                }
                NavigatorMode.EDIT -> {
                    onHeaderActionListener?.onExitEdit()
                }
                else -> {
                }
            }
        }
        resetView.setOnClickListener {
            onHeaderActionListener?.onReset()
        }

        arrow = findViewById<IconFontImageView>(R.id.indicator_arrow)!!
        arrow.setOnClickListener { onHeaderActionListener?.onArrowClick() }

        // The first draw uses the defaults: NORMAL mode, so the label reads "edit", the
        // description is invisible and no tip shows.
        refreshViews()
    }

    /**
     * Any state other than EXPAND is treated as collapsed: the action area becomes INVISIBLE,
     * keeping its space, and the arrow turns to point up.
     */
    override fun onDrawerProgressChanged(progress: Float, state: NavigatorDrawerLayout.State) {
        if (state == NavigatorDrawerLayout.State.EXPAND) {
            actionAreaView.isVisible = true
            arrow.setIconFont(AppContext.getContext().resources.getString(R.string.taurus_v2_icon_smalldown_fill))
        } else {
            actionAreaView.isInvisible = true
            arrow.setIconFont(AppContext.getContext().resources.getString(R.string.taurus_v2_icon_smallup_fill))
        }
        drawerState = state
        // Re-evaluates the header tip against the drawer state just stored; outside NORMAL mode it
        // stays hidden.
        if (mode == NavigatorMode.NORMAL) {
            updateHeaderTip()
        }
    }

    /**
     * Every default is the current field value, so callers pass only what changed; for example,
     * setData(mode = EDIT) keeps the items, selection and flags. Each call ends with a full
     * refresh.
     */
    fun setData(
        fixedData: List<NavigatorItem> = fixedItems,
        expandData: List<NavigatorItem> = expandItems,
        mode: NavigatorMode = this.mode, selectedId: String? = this.selectedId,
        headerTipVisible: Boolean = this.headerTipVisible,
        actionTipVisible: Boolean = this.actionTipVisible,
        actionVisible: Boolean = this.actionVisible
    ) {
        fixedItems = fixedData
        expandItems = expandData
        this.mode = mode
        this.selectedId = selectedId
        this.headerTipVisible = headerTipVisible
        this.actionTipVisible = actionTipVisible
        this.actionVisible = actionVisible
        refreshViews()
    }

    private fun refreshViews() {
        actionView.setText(if (mode == NavigatorMode.NORMAL) R.string.edit else R.string.finish)
        val nabvConfigMananger = ServiceLocator.getService(ConfigService::class.java)
        // Reads a tenant config flag and falls back to true when the service or the flag is
        // absent. When the flag is false, the reset button's visibility is not touched here.
        val needReset = nabvConfigMananger?.getBooleanConfig("tenant_config", "tabbar_need_reset_to_default", true) ?: true
        if (needReset) {
            // The reset button shows in every mode other than NORMAL.
            resetView.isVisible = mode != NavigatorMode.NORMAL
        }
        desc.isInvisible = mode == NavigatorMode.NORMAL

        // Highlights the arrow when the selected item lies in the expand list. For example,
        // selectedId "b" with expand ids [a, b] gives the highlight color, while "c" gives the
        // plain arrow color.
        val inExpand = expandItems.any { it.id == selectedId }

        arrow.setIconFontColor(if (inExpand) {
            AppContext.getContext().resources.getColor(R.color.navigator_line_highlight)
        } else {
            AppContext.getContext().resources.getColor(R.color.navigator_arrow_color)
        })

        // In NORMAL mode the tip follows its flag and the drawer state; in any other mode it is
        // forced hidden.
        if (mode == NavigatorMode.NORMAL) {
            updateHeaderTip()
        } else {
            headerTip.isVisible = false
        }
        actionTip.isVisible = actionTipVisible
        actionView.isVisible = actionVisible
    }

    private fun updateHeaderTip() {
        headerTip.isVisible = headerTipVisible && drawerState == NavigatorDrawerLayout.State.COLLAPSE
    }

    /**
     * On a miss, this looks up the view and stores only a non-null result, so an id with no view
     * is searched again on every call. Cached views stay referenced until clearViewCache runs.
     */
    fun findCachedView(id: Int): View? {
        val view = viewCache[id]
        return if (view == null) {
            findViewById<View>(id)?.also {
                viewCache[id] = it
            }
        } else {
            view
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    var onHeaderActionListener: HeaderActionListener? = null
    /**
     * Every callback except onArrowClick has an empty default body, so an implementer must supply
     * only onArrowClick.
     */
    interface HeaderActionListener {
        // 点击编辑回调
        fun onEnterEdit() {}
        // 点击完成回调
        fun onExitEdit() {}
        // 点击恢复默认按钮
        fun onReset() {}
        fun onDefaultAction() {}

        // 点击下拉箭头回调
        fun onArrowClick()
    }
}
