/*
 * The footer row of the mini-app list. It keeps the list's layout manager, the one row that is given
 * it; with a host, the row reaches the hosting activity.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;

public class MiniAppListFooterViewHolder extends MiniAppListBaseViewHolder {

    protected final RecyclerView.LayoutManager mLayoutManager;

    public static int getLayoutId() {
        return R.layout.mini_app_list_footer;
    }

    public MiniAppListFooterViewHolder(View itemView, RecyclerView.LayoutManager layoutManager) {
        this(itemView, layoutManager, null);
    }

    public MiniAppListFooterViewHolder(View itemView, RecyclerView.LayoutManager layoutManager,
                                       MiniAppListHostHandler hostHandler) {
        super(itemView, hostHandler);
        mLayoutManager = layoutManager;
    }
}
