/*
 * The row the mini-app list shows when it has no apps; with a host, the row reaches the hosting
 * activity.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;

public class MiniAppListEmptyViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_empty;
    }

    public MiniAppListEmptyViewHolder(View itemView) {
        super(itemView);
    }

    public MiniAppListEmptyViewHolder(View itemView, MiniAppListHostHandler hostHandler) {
        super(itemView, hostHandler);
    }
}
