/*
 * One mini-app row of the mini-app list; with a host, the row reaches the hosting activity.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;

public class MiniAppListItemViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_item;
    }

    public MiniAppListItemViewHolder(View itemView) {
        super(itemView);
    }

    public MiniAppListItemViewHolder(View itemView, MiniAppListHostHandler hostHandler) {
        super(itemView, hostHandler);
    }
}
