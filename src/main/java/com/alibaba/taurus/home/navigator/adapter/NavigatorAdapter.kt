/*
 * Adapts two navigator lists for a RecyclerView: expand items first, then a divider, then fixed
 * items. In edit mode an add row can follow the expand items, and outside edit mode an empty row
 * stands in for a missing expand section. setData rebuilds the flat items list from both lists and
 * the mode, then redraws everything. onCreateViewHolder and onBindViewHolder switch on each row's
 * viewType to choose the holder and its touch handling. Drag moves go through touchHelperCallback,
 * whose move result is decided by moveListener when one is set.
 */
package com.alibaba.taurus.home.navigator.adapter

import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.alibaba.taurus.R
import com.alibaba.taurus.home.navigator.itemview.NavigatorDividerItemView
import com.alibaba.taurus.home.navigator.itemview.NavigatorExpandItemView
import com.alibaba.taurus.home.navigator.itemview.NavigatorFixedItemView
import com.alibaba.taurus.home.navigator.viewholder.NavigatorDividerViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorExpandAddItemViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorExpandEmptyItemViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorExpandItemPlaceHolderViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorExpandItemViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorFixedItemPlaceHolderViewHolder
import com.alibaba.taurus.home.navigator.viewholder.NavigatorFixedItemViewHolder
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorItem
import com.alibaba.taurus.home.navigator.viewmodel.NavigatorMode

import taurus.CombinedNavigatorItem
import taurus.NavigatorAdapterItem
import taurus.NavigatorItemActionListener
import taurus.NavigatorItemBinder
import taurus.NavigatorItemDropListener
import taurus.NavigatorItemPosition
import taurus.NavigatorItemSelectListener
import taurus.NavigatorItemViewListener
import taurus.NavigatorRefreshCallback
import taurus.toAdapterItem

/**
 * maxNum limits fixed plus expand items together and controls the add row; maxFixedNum and
 * minFixedNum are passed to the touch helper callback and the divider.
 */
class NavigatorAdapter (
    // 全部
    private val maxNum: Int,
    // 固定区
    private val maxFixedNum:Int,
    // 固定区
   private val minFixedNum:Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TAG = "NavigatorAdapter"
    }

    /**
     * The listeners below are optional callbacks; every call site uses safe calls, so leaving one
     * null just drops that event.
     */
    var itemListener: NavigatorItemActionListener? = null
    var deleteListener: NavigatorItemSelectListener? = null
    var dragListener: NavigatorItemBinder? = null
    var addListener: NavigatorRefreshCallback? = null
    var moveListener: NavigatorItemDropListener? = null
    var bindListener: NavigatorItemViewListener? = null

    /**
     * This is built in a property initializer, which runs before the init block, so the move
     * listener set there always has a callback to attach to.
     */
    val touchHelperCallback = NavigatorItemTouchHelperCallback(this, maxFixedNum, minFixedNum)

    /**
     * These hold the last lists given to setData and are its defaults, so a call with only a new
     * mode reuses the current data.
     */
    private var fixedData: List<CombinedNavigatorItem> = emptyList()
    private var expandData: List<CombinedNavigatorItem> = emptyList()

    private var mode: NavigatorMode = NavigatorMode.NORMAL

    /**
     * Each row here maps to one adapter position, and its viewType picks the holder.
     */
    var items: MutableList<NavigatorAdapterItem> = ArrayList<NavigatorAdapterItem>()

    /**
     * Kotlin runs initializers in declaration order, so items already exists when setData runs
     * here and fills it with only the divider.
     */
    init {
        setData()
        touchHelperCallback.setOnMoveListener(object : NavigatorItemDropListener {
            override fun onItemDropped(
                item: NavigatorItem,
                fromPosition: NavigatorItemPosition,
                toPosition: NavigatorItemPosition,
                currentExpandData: List<NavigatorItem>,
                currentFixedData: List<NavigatorItem>,
                callback: (Boolean) -> Unit
            ) {
                // Without an external listener the move is always accepted
                if (moveListener != null) {
                    // The listener's verdict is passed straight on to the touch helper callback.
                    moveListener!!.onItemDropped(item, fromPosition, toPosition, currentExpandData, currentFixedData) {
                        callback(it)
                    }
                } else {
                    callback(true)
                }
            }
        })
    }

    /**
     * Every argument defaults to the stored value, so callers pass only what changed.
     */
    fun setData(
        fixedData: List<CombinedNavigatorItem> = this.fixedData,
        expandData: List<CombinedNavigatorItem> = this.expandData,
        mode: NavigatorMode = this.mode,
        notify: Boolean = true
    ) {
        this.fixedData = fixedData
        this.expandData = expandData
        this.mode = mode
        // The list is rebuilt in place rather than replaced, so outside references to items see
        // the new rows.
        items.clear()
        items.addAll(expandData.map { it.toAdapterItem(3) })
        // Example: with maxNum 10, four fixed and five expand items in EDIT give an add row, since
        // 9 < 10; five and five give none.
        if (mode == NavigatorMode.EDIT && fixedData.size + expandData.size < maxNum) {
            items.add(NavigatorAdapterItem.FACTORY.addItem())
        }
        // In NORMAL mode with no expand items, the rows are just empty, divider and the fixed
        // items.
        if (mode != NavigatorMode.EDIT && expandData.isEmpty()) {
            items.add(NavigatorAdapterItem.FACTORY.empty())
        }
        // The divider is always added, so the list is never empty, and the fixed items always
        // start right after it.
        items.add(NavigatorAdapterItem.FACTORY.divider())
        items.addAll(fixedData.map { it.toAdapterItem(1) })
        // The whole list is redrawn because rows can be inserted or removed anywhere; a drag's move
        // (notify false) tells the list itself.
        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Rebinds every row whose view type is 2; both holder methods send type 2 to their else
     * branch, the divider holder.
     */
    fun refreshViewType2Items() {
        val itemCount = itemCount
        for (position in 0 until itemCount) {
            val itemType = getItemViewType(position)
            if (itemType == 2) {
                notifyItemChanged(position)
            }
        }
    }

    /**
     * Types 3, 4 and 6 inflate the same expand layout, and 1 and 5 the same fixed layout; only the
     * holder class differs, and any unlisted type becomes a divider.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when(viewType) {
            1 -> {
                NavigatorFixedItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.fixed_navigator_item_view, parent, false) as NavigatorFixedItemView)
            }
            3 -> {
                NavigatorExpandItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.expand_navigator_item_view, parent, false) as NavigatorExpandItemView)
            }
            4 -> {
                NavigatorExpandAddItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.expand_navigator_item_view, parent, false) as NavigatorExpandItemView)
            }

            6 -> {
                NavigatorExpandItemPlaceHolderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.expand_navigator_item_view, parent, false) as NavigatorExpandItemView)
            }
            7 -> {
                NavigatorExpandEmptyItemViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.expand_navigator_empty_view, parent, false))
            }
            5 -> {
                NavigatorFixedItemPlaceHolderViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.fixed_navigator_item_view, parent, false) as NavigatorFixedItemView)
            }
            else -> {
                NavigatorDividerViewHolder(LayoutInflater.from(parent.context)
                    .inflate(R.layout.navigator_divider_item_view, parent, false) as NavigatorDividerItemView)
            }
        }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The view type decides the cast, so each holder must have been created by onCreateViewHolder
     * for the same type.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                // Fixed and expand rows always carry a navigator item, so the non-null assertion
                // holds for these types.
                val item = items[position].navigatorItem!!
                viewHolder as NavigatorFixedItemViewHolder
                viewHolder.bind(item, mode)
                if (mode == NavigatorMode.NORMAL) {
                    // In NORMAL mode the bound view and its item are reported to bindListener on
                    // every bind.
                    bindListener?.let {
                        it.onItemViewClick(viewHolder.itemView, item.item)
                    }
                    // The detector tells gestures apart: a long press toggles pinning, a double
                    // tap deletes and a single tap opens; single taps wait for the double-tap
                    // timeout.
                    val detector = GestureDetector(viewHolder.itemView.context, object : GestureDetector.SimpleOnGestureListener() {
                        override fun onLongPress(e: MotionEvent) {
                            itemListener?.onItemPinChanged(item.item)
                        }

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            itemListener?.onItemDelete(item.item)
                            return true
                        }

                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            itemListener?.onItemClick(item.item)
                            return true
                        }
                    })
                    // The delete button's click listener is cleared so one left from an edit-mode
                    // bind of this recycled view cannot fire.
                    viewHolder.itemView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
                    (viewHolder.itemView as NavigatorFixedItemView).deleteView.setOnClickListener(null)
                } else {
                    // In edit mode the first touch passes the holder and item to dragListener;
                    // returning false leaves the event unconsumed, so the view still handles it
                    // normally.
                    viewHolder.itemView.setOnTouchListener { _, event ->
                        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                            dragListener?.bindItem(viewHolder, item.item)
                        }
                        false
                    }
                    (viewHolder.itemView as NavigatorFixedItemView).deleteView.setOnClickListener {
                        deleteListener?.onItemSelected(item.item)
                    }
                }
            }
            3 -> {
                val item = items[position].navigatorItem!!
                viewHolder as NavigatorExpandItemViewHolder
                viewHolder.bind(item, mode)
                if (mode == NavigatorMode.NORMAL) {
                    // Expand rows get the same gestures as fixed rows, but bindListener is not
                    // told about them.
                    val detector = GestureDetector(viewHolder.itemView.context, object : GestureDetector.SimpleOnGestureListener() {
                        override fun onLongPress(e: MotionEvent) {
                            itemListener?.onItemPinChanged(item.item)
                        }

                        override fun onDoubleTap(e: MotionEvent): Boolean {
                            itemListener?.onItemDelete(item.item)
                            return true
                        }

                        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                            itemListener?.onItemClick(item.item)
                            return true
                        }
                    })
                    viewHolder.itemView.setOnTouchListener { _, event -> detector.onTouchEvent(event) }
                    (viewHolder.itemView as NavigatorExpandItemView).deleteView.setOnClickListener(null)
                } else {
                    viewHolder.itemView.setOnTouchListener { _, event ->
                        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                            dragListener?.bindItem(viewHolder, item.item)
                        }
                        false
                    }
                    (viewHolder.itemView as NavigatorExpandItemView).deleteView.setOnClickListener {
                        deleteListener?.onItemSelected(item.item)
                    }
                }
            }
            7 -> {
                (viewHolder as NavigatorExpandEmptyItemViewHolder).bind(mode)
            }
            4 -> {
                (viewHolder as NavigatorExpandAddItemViewHolder).bind()
                // Tapping the add row only asks addListener to refresh; the adapter itself adds
                // nothing.
                viewHolder.itemView.setOnClickListener {
                    addListener?.onRefresh()
                }
            }
            6 -> (viewHolder as NavigatorExpandItemPlaceHolderViewHolder).hide()
            5 -> (viewHolder as NavigatorFixedItemPlaceHolderViewHolder).hide()
            else -> {
                viewHolder as NavigatorDividerViewHolder
                // The divider receives every fixed item in the current rows, the mode and
                // maxFixedNum.
                viewHolder.bind(items.filter { it.viewType == 1 }.map { it.navigatorItem!!.item }, mode, maxFixedNum)
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        Log.d(TAG, "onViewRecycled, holder= $holder")
    }

    /**
     * indexOf matches by equals, so a freshly made factory divider finds the row in the list only
     * if the two compare equal.
     */
    private val dividerPosition: Int
        get() = items.indexOf(NavigatorAdapterItem.FACTORY.divider())

    /**
     * This only works in EDIT mode with an add row present; otherwise it throws and reports the
     * list sizes.
     */
    private val addItemPosition: Int
        get() {
            if (mode == NavigatorMode.EDIT && items.contains(NavigatorAdapterItem.FACTORY.addItem())) {
                return items.indexOf(NavigatorAdapterItem.FACTORY.addItem())
            }
            throw RuntimeException("can not get expand add item when mode = $mode, fixedData size = " + fixedData.size + " + expandData.size = " + expandData.size)
        }

    private val isHasAddItem: Boolean
        get() = items.contains(NavigatorAdapterItem.FACTORY.addItem())

    /**
     * Converts an adapter position into an index within its own section; the divider and add rows
     * have no data index and throw.
     */
    private fun toDataPosition(adapterPosition: Int): Int {
        val dividerPosition = dividerPosition
        // With no add row, the divider position is used in its place, so only the divider is
        // rejected.
        val addItemPosition = if (isHasAddItem) addItemPosition else dividerPosition
        if (dividerPosition == adapterPosition || addItemPosition == adapterPosition || adapterPosition > itemCount || adapterPosition < 0) {
            throw RuntimeException("adapterPosition: " + adapterPosition + " is not a data position," +
                    "mode = " + mode + ", dividerPosition= " + dividerPosition + ", addItemPosition = " + addItemPosition)
        }
        // Example: with rows [E0,E1,E2,add,divider,F0,F1] the divider is at 4, so position 5
        // becomes fixed index 0, and position 1 stays expand index 1.
        return if (adapterPosition >= dividerPosition) adapterPosition - dividerPosition - 1 else adapterPosition
    }

}
