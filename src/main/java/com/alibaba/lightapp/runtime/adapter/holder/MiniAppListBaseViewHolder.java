/*
 * The base of every row of the mini-app list (see MiniAppListViewHolderFactory): the row's view and,
 * for the rows that are given one, the hosting activity as MiniAppListHostHandler (null otherwise).
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;

public abstract class MiniAppListBaseViewHolder extends RecyclerView.ViewHolder {

    protected final MiniAppListHostHandler mHostHandler;

    public MiniAppListBaseViewHolder(View itemView) {
        this(itemView, null);
    }

    public MiniAppListBaseViewHolder(View itemView, MiniAppListHostHandler hostHandler) {
        super(itemView);
        mHostHandler = hostHandler;
    }
}
