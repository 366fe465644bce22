/*
 * The base of the user kit's paged list adapters: the rows of a shared data list, made and bound
 * by the subclass (onCreateHolder / onBindHolder), and, once the page says so
 * (setFooterStatus: 0 more is loading, 1 no more), a footer row under them.
 */
package com.alibaba.taurus.user.kit.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.taurus.user.kit.widget.recyclerview.PageableRecyclerView;

import java.util.ArrayList;
import java.util.List;

import taurus.R;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int FOOTER_LOADING = 0;
    public static final int FOOTER_NO_MORE = 1;
    private static final int FOOTER_NONE = -1;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    protected final PageableRecyclerView recyclerView;
    private List<T> dataList = new ArrayList<>();
    private int footerStatus = FOOTER_NONE;

    public BaseAdapter(PageableRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @NonNull
    public abstract RecyclerView.ViewHolder onCreateHolder(@NonNull ViewGroup parent, int viewType);

    public abstract void onBindHolder(@NonNull RecyclerView.ViewHolder holder, int position);

    public List<T> getDataList() {
        return dataList;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setFooterStatus(int footerStatus) {
        this.footerStatus = footerStatus;
        notifyDataSetChanged();
    }

    /** Whether rows show an arrow; adapters whose rows lead on say so. */
    public boolean isShowArrow() {
        return false;
    }

    private boolean hasFooter() {
        return footerStatus != FOOTER_NONE && !dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == dataList.size() ? TYPE_FOOTER : super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View footer = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_1, parent, false);
            return new RecyclerView.ViewHolder(footer) { };
        }
        return onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == dataList.size()) {
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(
                    footerStatus == FOOTER_LOADING ? R.string.list_footer_loading : R.string.list_footer_no_more);
            return;
        }
        onBindHolder(holder, position);
    }

    /** A row holder that shows one item of the data list. */
    public abstract static class BaseViewHolder<T> extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bind(T item);
    }
}
