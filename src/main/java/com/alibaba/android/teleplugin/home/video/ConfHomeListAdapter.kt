/*
 * Builds a home list with a missed-call row first, then schedule rows, then a titled block of
 * conference records, all derived from two lists held here. setItems and setRecords replace the
 * data and rebuild the list. setItems also works out where a long schedule list is cut by an
 * expand row, and either call may add a lone "today" date title when only records exist.
 * getItemCount recomputes the row count and the split-row position, which getItemViewType and
 * onBindViewHolder read to map each position to a row. Holders report taps back to this adapter,
 * and an expanded flag is pushed to every attached holder that is ItemStateAware.
 */
package com.alibaba.android.teleplugin.home.video

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog
import com.alibaba.android.teleconf.data.ConfRecordItem
import com.alibaba.android.teleplugin.home.video.entity.AvScheduleListItemType
import com.alibaba.android.teleplugin.home.video.viewhoder.DateTitleViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.EmptyViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.ExpandViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.HistoryTitleViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.HistoryViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.HomeBaseViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.MissedVoipViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.NoConfOrSplitViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.RunningViewHolder
import com.alibaba.android.teleplugin.home.video.viewhoder.ScheduleViewHolder
import taurus.ActivityUtils
import taurus.AppResources
import taurus.AvScheduleInfo
import taurus.ClickReporter
import taurus.DateTitleScheduleInfo
import taurus.HomeItemTouchListener
import taurus.ItemHiddenEvent
import taurus.ItemShownEvent
import taurus.ItemStateAware
import taurus.ItemStateMarker
import taurus.ItemTypeMarker
import taurus.ItemVisibilityListener
import taurus.RecordController
import taurus.StringResolver
import taurus.TimeFormatUtils

/**
 * 视图类型:
 * 1 进行中, 2 日程, 3 日期标题, 4 展开, 5 历史标题, 6 历史记录,
 * 7 今日无会议, 8 无数据, 9 未接通话, 10 分隔
 */
class ConfHomeListAdapter(private val mPresenter: RecordController) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ItemStateAware,
        HomeItemTouchListener {

    /**
     * Adapter position 0 is always the missed-call header, so every other position is shifted down
     * by this count before it is resolved.
     */
    private val headerCount = 1

    // 基本参数
    private var recyclerView: RecyclerView? = null

    // 是否展开
    private var expanded = false
    /**
     * Set only by tapping the expand row and never reset in this class, so once true, every later
     * item list is shown in full without an expand row.
     */
    private var collapsed = false

    // 如果可以展开, 标记展开位置, 和展开内容计数
    private var expandPosition = 0
    /**
     * Number of schedule entries hidden behind the expand row; zero means no expand row is shown.
     */
    private var expandCount = 0

    // 如果今天的标题需要干预
    private var todayTitle: DateTitleScheduleInfo? = null
    // 标题位置
    private var titlePosition = -1

    // 原始数据
    private var items: List<AvScheduleInfo> = emptyList()
    // 会议记录
    private var records: List<ConfRecordItem> = emptyList()

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    //region 展开/收起

    private fun setExpanded(value: Boolean) {
        this.expanded = value
        updateChildHolders(value)
    }

    /**
     * Only holders attached at the time get the change; holders attached later pick it up in
     * onViewAttachedToWindow.
     */
    private fun updateChildHolders(expanded: Boolean) {
        val parent = this.recyclerView ?: return
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (expanded) {
                if (holder is ItemStateAware) {
                    holder.onExpand()
                }
            } else {
                if (holder is ItemStateAware) {
                    holder.onCollapse()
                }
            }
        }
    }

    //endregion

    //region 可见性

    /**
     * The page is in view (the fragment's onStart): every attached row hears onItemShown.
     */
    fun attach() {
        val parent = this.recyclerView ?: return
        val event = ItemShownEvent()
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (holder is ItemVisibilityListener) {
                holder.onItemShown(event)
            }
        }
    }

    /**
     * The page left view (the fragment's onStop): every attached row hears onItemHidden.
     */
    fun detach() {
        val parent = this.recyclerView ?: return
        val event = ItemHiddenEvent()
        for (index in 0 until parent.childCount) {
            val holder = parent.getChildViewHolder(parent.getChildAt(index))
            if (holder is ItemVisibilityListener) {
                holder.onItemHidden(event)
            }
        }
    }

    //endregion

    //region 原始数据设置

    fun setItems(items: List<AvScheduleInfo>) {
        this.items = items
        // The expand range is derived from the caller's list, before ensureTodayTitle may replace
        // an empty list with a synthesized title, so an empty list always leaves expandCount at
        // zero.
        this.computeExpandRange()
        // 需要重置todayTitle
        this.todayTitle = null
        this.ensureTodayTitle()
        this.notifyDataSetChanged()
    }

    fun setRecords(items: List<ConfRecordItem>) {
        this.records = items
        // With no records, a synthesized today title is dropped and items emptied, giving the
        // empty-state row; a list from setItems is kept, because todayTitle is then null.
        if (records.isEmpty()) {
            if (this.todayTitle != null) {
                // 清空修饰列表
                this.todayTitle = null
                this.items = emptyList()
            }
        } else {
            this.ensureTodayTitle()
        }
        this.notifyDataSetChanged()
    }

    /**
     * Replaces an empty schedule list with a single date title for the current time, so the list
     * shows a title and a no-meetings row above the records; with any schedules, or with no
     * records, it does nothing.
     */
    private fun ensureTodayTitle() {
        // 上方渲染数据为空, 记录非空
        if (this.items.isEmpty() && this.records.isNotEmpty()) {
            val list = mutableListOf<AvScheduleInfo>()
            val now = System.currentTimeMillis()
            val todaySchedule = DateTitleScheduleInfo(TimeFormatUtils.formatDateLabel(now), now)
            this.todayTitle = todaySchedule
            list.add(todaySchedule)
            this.items = list
        }
    }

    //endregion

    //region 可以展示的范围

    /**
     * 计算可展开范围
     */
    private fun computeExpandRange() {
        // Both are reset first, so a list with no cut leaves expandCount at zero and isExpandable
        // false.
        this.expandPosition = 0
        this.expandCount = 0
        // 有 ‘今天' 标题
        // 那么显示3个条目
        var haveToday = items.isNotEmpty() && items[0] is DateTitleScheduleInfo && (items[0].getTitle()?.contains(StringResolver.getString(AppResources.AppStringIds.calendar_today))
                ?: false || items[0].getTitle()?.startsWith(StringResolver.getString(AppResources.AppStringIds.calendar_today))
                ?: false)

        //没有今天的, 搜条目+日期一共3个
        var countOfTitle = 0
        // countOfTitle goes up for every entry whose type is not DATE_TITLE and countOfItem for
        // every DATE_TITLE entry; both keep counting after the cut is found, so the final
        // subtraction sees the whole list.
        var countOfItem = 0
        var expandLimit = 0
        for (index in items.indices) {
            val item = items[index]
            if (item.getType() != AvScheduleListItemType.DATE_TITLE) {
                countOfTitle++
            } else {
                countOfItem++
            }
            // An expandPosition above zero marks the cut as found; index 0 is never chosen,
            // because a cut needs at least three entries before it.
            if (expandPosition > 0) {
                continue
            }
            // When the list opens with today's title, the cut falls on the second date title,
            // which the expand row replaces, if at least three non-title entries come before it;
            // either way the today rule is dropped there and later entries use the rule below.
            if (haveToday) {
                // 2个day +2个日程
                if (countOfItem == 2) {
                    if (countOfTitle >= 3) {
                        expandPosition = index
                        expandLimit = countOfTitle
                    }
                    haveToday = false
                }
            } else {
                // 需要拿到最后一天
                if (countOfTitle == 3 && index < items.size - 1) {
                    expandPosition = index + 1
                    expandLimit = countOfTitle
                }
            }
        }

        if (expandPosition > 0) {
            // Example: [today title, A, B, C, D, second title, E, F] cuts at 5 with expandLimit 4,
            // so expandCount = 8 - 4 - 2 = 2 (E and F); [title, A, B, C, D] with no today cuts at
            // 4 with limit 3, so 5 - 3 - 1 = 1.
            expandCount = items.size - expandLimit - countOfItem
        }
    }

    private fun setCollapsed(value: Boolean) {
        if (this.collapsed == value) {
            return
        }
        this.collapsed = value
        this.notifyDataSetChanged()
    }

    /**
     * Tapping the expand row sets collapsed, which makes this false for good, so countDataItems
     * then lists every schedule.
     */
    private fun isExpandable(): Boolean {
        return !this.collapsed && expandCount > 0
    }

    //endregion

    //region Adapter

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: HomeBaseViewHolder<*>
        val inflate: (Int) -> View = { layout: Int ->
            LayoutInflater.from(parent.context).inflate(layout, parent, false)
        }
        // Types 3 and 5 share the title layout, and types 7 and 10 share one holder class; the
        // payload passed in onBindViewHolder sets what they show. Any other type, in practice 6,
        // gets a history row.
        holder = when (viewType) {
            2 -> {
                ScheduleViewHolder(inflate(AppResources.layout.layout_conf_home_item_schedule))
            }
            4 -> {
                ExpandViewHolder(inflate(AppResources.layout.layout_conf_home_item_expand))
            }
            3 -> {
                DateTitleViewHolder(inflate(AppResources.layout.layout_conf_home_item_title))
            }
            7 -> {
                NoConfOrSplitViewHolder(inflate(AppResources.layout.layout_conf_home_item_schedule_empty))
            }
            5 -> {
                HistoryTitleViewHolder(inflate(AppResources.layout.layout_conf_home_item_title))
            }
            8 -> {
                EmptyViewHolder(inflate(AppResources.layout.layout_conf_home_item_empty))
            }
            1 -> {
                RunningViewHolder(inflate(AppResources.layout.layout_conf_home_item_running))
            }
            9 -> {
                MissedVoipViewHolder(inflate(AppResources.layout.layout_conf_home_item_missed_voip))
            }
            10 -> {
                NoConfOrSplitViewHolder(inflate(AppResources.layout.layout_conf_home_item_schedule_empty))
            }
            else -> {
                HistoryViewHolder(inflate(AppResources.layout.layout_conf_home_item_history))
            }
        }
        // Every holder, the header included, sends its clicks and long clicks to onItemClick and
        // onItemLongClick here.
        holder.listener = this
        return holder
    }


    /**
     * Counting also rewrites titlePosition, which resolveViewType and getVisibleHeadCount read, so
     * they depend on this having run since the data last changed.
     */
    override fun getItemCount(): Int {
        return countDataItems() + headerCount
    }

    private fun countDataItems(): Int {
        var count = items.size
        titlePosition = -1
        var truncated = false
        // A synthesized today title always takes exactly two rows, the title and a no-meetings
        // row, and expansion is ignored.
        if (todayTitle != null) {
            // 今日强制显示两个
            count = 2
            truncated = true
        } else {
            // Rows 0 to expandPosition - 1 show schedules and row expandPosition shows the expand
            // row.
            if (isExpandable()) {
                // 展开项
                count = expandPosition + 1
                truncated = true
            }
        }
        // Example: 6 schedules cut at 4 with 3 records gives 5 + 1 + 3 = 9 data rows; 3 uncut
        // schedules with 2 records gives 3 + split + title + 2 = 7, with titlePosition 3.
        if (records.isNotEmpty()) {
            // 没有今日标题和展开按钮时, 插入分隔项
            if (!truncated) {
                titlePosition = count
                count ++
            }
            // + 标题 + 记录
            count ++
            count += records.size
        }
        // Zero data rows still yields one row, which resolves to the empty state.
        return if (count == 0) 1 else count
    }

    /**
     * Returns the index of the history title: 2 under a today title, expandPosition + 1 with an
     * expand row, items.size + 1 with a split row, and items.size when there are no records and no
     * title follows.
     */
    private fun getVisibleHeadCount(): Int {
        if (todayTitle != null) {
            return 2
        }
        var count = items.size
        if (isExpandable()) {
            // folded items下标从0开始
            count = expandPosition
        } else if (titlePosition < 0) {
            return count
        }
        // 计入展开项或分隔项
        count += 1
        return count
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 is the missed-call header; the rest are resolved after the header is removed.
        if (headerCount == 1 && position == 0) {
            return 9
        } else {
            return resolveViewType(position - headerCount)
        }
    }


    /**
     * The checks run in order (empty state, the two today rows, expand or split row, schedules,
     * history title, records), and the first match wins.
     */
    private fun resolveViewType(position: Int): Int {
        // Empty
        if (position == 0 && (items.isEmpty() && records.isEmpty())) {
            return 8
        }

        // Today
        if (position < 2 && todayTitle != null) {
            if (position == 0) {
                return 3
            }
            return 7
        }

        if (isExpandable()) {
            if (position == expandPosition) {
                return 4
            }
        } else {
            if (position == titlePosition) {
                return 10
            }
        }

        val visibleHeadCount = getVisibleHeadCount()
        if (position < visibleHeadCount) {
            // A DateTitleScheduleInfo renders as a date title; other schedules render as running
            // when status is 1, otherwise as a plain schedule.
            val item = items[position]
            if (item is DateTitleScheduleInfo) {
                return 3
            }
            // 状态 1 为进行中
            if (item.getStatus() == 1) {
                return 1
            } else {
                return 2
            }
        }

        // history title
        if (position == visibleHeadCount) {
            return 5
        }

        // Every row after the history title is a record.
        return 6
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header binds to the presenter's controller, not to a list entry.
        if (holder is MissedVoipViewHolder) {
            holder.bind(mPresenter.controller)
            return
        }

        val realPosition = position - headerCount
        // The unchecked cast lets one bind call take each type's payload: a schedule, the hidden
        // count, null, a record, or true or false for the shared holder. The empty-state type 8
        // gets no bind call.
        val realHolder = holder as HomeBaseViewHolder<Any?>
        val viewType = realHolder.itemViewType
        if (3 == viewType || 1 == viewType || 2 == viewType) {
            realHolder.bind(items[realPosition])
        } else if (4 == viewType) {
            realHolder.bind(expandCount)
        } else if (5 == viewType) {
            realHolder.bind(null)
        } else if (6 == viewType) {
            // Records start one row after the history title; with the title at 5, row 6 binds
            // records[0].
            val recordPosition = realPosition - getVisibleHeadCount() - 1
            // Binding any of the last four records calls pause on the presenter; with 10 records,
            // index 7 qualifies because 7 > 5.
            if (recordPosition > records.size - 5) {
                // 预先加载
                mPresenter.pause()
            }
            realHolder.bind(records[recordPosition])
        } else if (7 == viewType) {
            realHolder.bind(true)
        } else if (10 == viewType) {
            realHolder.bind(false)
        }
    }

    //endregion

    //region long click

    override fun onItemLongClick(view: View, holder: HomeBaseViewHolder<*>): Boolean {
        // Only a long press on the history row itself, inside an Activity that is still alive,
        // opens the confirmation dialog and returns true; every other case returns false.
        if (holder is HistoryViewHolder && holder.itemView == view && holder.itemView.context is Activity) {
            val activity = holder.itemView.context as Activity
            if (!ActivityUtils.isActivityAlive(activity)) {
                return false
            }

            DDAppCompatAlertDialog.Builder(holder.itemView.context as Activity)
                    .setMessage(AppResources.AppStringIds.delete_tele_record)
                    .setPositiveButton(AppResources.AppStringIds.sure) { _, _ ->
                        mPresenter.addRecord(holder.data)
                    }
                    .setNegativeButton(AppResources.AppStringIds.cancel) { _, _ -> }
                    .show()
            return true
        }
        return false
    }

    override fun onItemClick(view: View, holder: HomeBaseViewHolder<*>) {
        // Setting collapsed removes the expand row and rebinds the whole list with every schedule.
        if (holder is ExpandViewHolder) {
            this.setCollapsed(true)
        } else if (holder is HistoryViewHolder && holder.itemView == view) {
            ClickReporter.reportSpmClick("Meetings_HomeV2", "tapRecord")
            mPresenter.removeRecord(holder.data)
        }
    }

    //endregion

    //region Item State

    override fun onExpand(marker: ItemStateMarker?) {
        // The flag is sent to the holders attached now and replayed onto holders attached later.
        this.setExpanded(true)
    }

    override fun onCollapse(marker: ItemTypeMarker?) {
        this.setExpanded(false)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Replays the expanded state onto a holder that is attached after the change.
        if (expanded && holder is ItemStateAware) {
            (holder as ItemStateAware).onExpand()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // Detached holders are always told to collapse, whatever the adapter flag.
        if (holder is ItemStateAware) {
            (holder as ItemStateAware).onCollapse()
        }
    }

    //endregion
}
