/*
 * The search row at the top of the mini-app list.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;

public class MiniAppListSearchHeaderViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_search_header;
    }

    public MiniAppListSearchHeaderViewHolder(View itemView) {
        super(itemView);
    }
}
