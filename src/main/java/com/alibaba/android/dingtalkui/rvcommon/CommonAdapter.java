/*
 * A RecyclerView adapter over a list of data items of one type. Each row is a ViewHolder<T> made by
 * the ViewHolderFactory for the row's view type, and binding a row hands the row's item to the
 * holder's bindData. getItemType gives the view type of an item (0 unless overridden).
 */
package com.alibaba.android.dingtalkui.rvcommon;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter<T> extends RecyclerView.Adapter<CommonAdapter.ViewHolder<T>> {

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        public abstract void bindData(T data);
    }

    public interface ViewHolderFactory<T> {
        ViewHolder<T> create(ViewGroup parent, int viewType);
    }

    private final List<T> items = new ArrayList<>();
    private final ViewHolderFactory<T> factory;

    public CommonAdapter(ViewHolderFactory<T> factory) {
        this.factory = factory;
    }

    public void setItems(List<? extends T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /** The view type of an item; 0 unless a subclass tells types apart. */
    protected int getItemType(T item) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemType(getItem(position));
    }

    @NonNull
    @Override
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return factory.create(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        holder.bindData(getItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
