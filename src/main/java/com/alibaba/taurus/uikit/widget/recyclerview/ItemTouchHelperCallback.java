/*
 * Sets up ItemTouchHelper drag and swipe for a list and reports finished gestures to an
 * ItemActionListener by adapter position. Long-press drag and swipe are both off unless enabled
 * through the three-argument constructor or the setters. getMovementFlags then picks directions
 * from the layout manager, and onMove and onSwiped pass positions to the listener, which is left
 * to change the data and notify the adapter.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taurus.ItemActionListener;

/**
 * ItemTouch 回调，该类用于实现 Item 的交换或移除操作
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {
    /**
     * Receives every move and swipe; it is not null-checked, so gestures with a null listener
     * throw.
     */
    private final ItemActionListener listener;
    /**
     * Both switches default to false, so the one-argument constructor turns off built-in
     * long-press drag and swipe.
     */
    private boolean longPressDragEnabled = false;
    private boolean swipeEnabled = false;

    public ItemTouchHelperCallback(final ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * 支持或者禁止某个 item 拖动事件
     *
     * @param listener
     * @param longPressDragEnabled 长按时候拖动是否允许，默认FALSE
     * @param swipeEnabled         左右滑动是否允许，默认false
     */
    public ItemTouchHelperCallback(final ItemActionListener listener, boolean longPressDragEnabled, boolean swipeEnabled) {
        this.listener = listener;
        this.longPressDragEnabled = longPressDragEnabled;
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 长按时候拖动是否允许，默认FALSE
     *
     * @param longPressDragEnabled
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        this.longPressDragEnabled = longPressDragEnabled;
    }

    /**
     * 左右滑动是否允许，默认false
     *
     * @param swipeEnabled
     */
    public void setItemViewSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * 重写拖拽可用
     * @return
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    /**
     * 重写滑动可用
     * @return
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return this.swipeEnabled;
    }

    /**
     * 设置拖拽方向
     * GridLayoutManager 设置上下左右
     * LinearLayoutManager 纵向 方向只能上下，横向只能左右
     * @param recyclerView
     * @param viewHolder
     * @return
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid is tested before Linear because GridLayoutManager extends LinearLayoutManager; in
        // the other order grids would get linear flags.
        if (layoutManager instanceof GridLayoutManager) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Grids drag in all four directions and never swipe.
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        } else if (layoutManager instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = ((LinearLayoutManager) layoutManager);
            final int orientation = linearLayoutManager.getOrientation();
            int dragFlags = 0;
            int swipeFlags = 0;
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                // Swipe runs across the scroll axis and drag along it, so the two gestures do not
                // compete.
                swipeFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            } else if (orientation == LinearLayoutManager.VERTICAL) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                swipeFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }
        // Other layout managers get 0, which turns off both drag and swipe.
        return 0;
    }

    @Override
    public boolean onMove(final RecyclerView recyclerView, final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the move took place, so it keeps calling onMove as
        // the row crosses others; the listener gets one call per step, not one per gesture.
        listener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int direction) {
        // The position is the adapter position, header row included when used with
        // HeaderFooterAdapter.
        listener.onItemSwiped(viewHolder.getAdapterPosition());
    }
}
