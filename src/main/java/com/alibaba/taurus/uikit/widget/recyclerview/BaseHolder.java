/*
 * A RecyclerView holder that either inflates a layout into its parent or wraps a given view, and
 * caches child lookups by id so repeated binds avoid findViewById.
 */
package com.alibaba.taurus.uikit.widget.recyclerview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Recyclerview的Holder
 *
 */
public class BaseHolder
        extends RecyclerView.ViewHolder {

    /**
     * Maps view id to the found child; a null result is stored but searched again next time, since
     * get cannot tell it from a miss.
     */
    private SparseArray<View> views = new SparseArray<>();

    /**
     * 布局加载器
     * @param parent 组件的ViewParent
     * @param layoutId 布局 Id
     */
    public BaseHolder(ViewGroup parent, int layoutId) {
        // Inflated with attachToRoot false so the RecyclerView adds the item view itself while the
        // parent still supplies layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    /**
     * 外部view
     * @param itemView
     */
    public BaseHolder(View itemView) {
        super(itemView);
    }

    /**
     * 获取Holder里面聚合的View，若指定Item View内未查找到相应ID的View则返回null
     * @param viewId view id
     * @param <T> View
     * @return View
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast; asking for the wrong type fails with ClassCastException where the caller
        // assigns the result.
        return (T) view;
    }

    /**
     * 获取Holder持有的Context
     * @return Context
     */
    protected Context getContext() {
        return itemView.getContext();
    }
}
