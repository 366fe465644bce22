/*
 * A group title row of the mini-app list.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;

public class MiniAppListGroupViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_group;
    }

    public MiniAppListGroupViewHolder(View itemView) {
        super(itemView);
    }
}
