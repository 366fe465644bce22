/*
 * Base adapter of the meeting pages' lists: holds the context (and activity), the items shown,
 * the item width used by horizontal lists and the item click listener. A click on a view whose
 * tag is its position is reported as onItemClick(view, position).
 */
package com.alibaba.android.teleconf.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.presenters.conf.ConfContract;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewAdapter.BaseViewHolder>
        implements View.OnClickListener {

    /** Told about an action (mute, kick, recall...) chosen on the item at a position. */
    public interface ItemActionListener {
        void onAction(View view, int position, ConfContract.ConfAction action);
    }

    /** The item action listener under the name the window tiles use. */
    public interface ActionListener extends ItemActionListener {
    }

    public interface OnItemClickListener extends ActionListener {
        void onItemClick(View view, int position);

        @Override
        default void onAction(View view, int position, ConfContract.ConfAction action) {
            onItemAction(view, position, action);
        }

        /** An action (mute, kick...) chosen on the item at the position; ignored by default. */
        default void onItemAction(View view, int position, ConfContract.ConfAction action) {
        }

        /** Same as onItemAction; some lists report actions under this name. */
        default void onItemActionClick(View view, int position, ConfContract.ConfAction action) {
            onItemAction(view, position, action);
        }
    }

    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected final Context context;
    protected final Activity activity;
    protected List<T> items = new ArrayList<>();
    /** The same list as items (dataList and mInfoList are the names subclasses read it under). */
    protected List<T> dataList = items;
    protected List<T> mInfoList = items;
    protected int itemWidth;
    protected OnItemClickListener listener;

    public BaseRecyclerViewAdapter(Context context) {
        this.context = context;
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItems(List<T> list) {
        items = new ArrayList<>();
        if (list != null) {
            items.addAll(list);
        }
        dataList = items;
        mInfoList = items;
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        if (list != null && !list.isEmpty()) {
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (listener != null && v != null && v.getTag() instanceof Integer) {
            listener.onItemClick(v, (Integer) v.getTag());
        }
    }
}
