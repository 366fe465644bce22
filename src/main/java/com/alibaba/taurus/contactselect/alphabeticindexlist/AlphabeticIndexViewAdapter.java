/*
 * Adapter of an alphabetically indexed list: its rows are IndexedItems (an index letter and the
 * row's data), kept in the order given. originalItems holds every row; items holds the rows shown,
 * which a subclass may narrow (a filter) and restore. A subclass builds and binds the rows.
 */
package com.alibaba.taurus.contactselect.alphabeticindexlist;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import taurus.IndexedItem;

public abstract class AlphabeticIndexViewAdapter<T> extends RecyclerView.Adapter<AlphabeticIndexViewHolder> {

    protected List<IndexedItem<T>> originalItems;
    protected List<IndexedItem<T>> items;

    public AlphabeticIndexViewAdapter(List<? extends IndexedItem<T>> data) {
        originalItems = data == null ? new ArrayList<>() : new ArrayList<IndexedItem<T>>(data);
        items = originalItems;
    }

    public abstract AlphabeticIndexViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(AlphabeticIndexViewHolder holder, int position);

    @NonNull
    @Override
    public AlphabeticIndexViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull AlphabeticIndexViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /** The data of the shown row at position. */
    public T getItem(int position) {
        return items.get(position).getData();
    }
}
