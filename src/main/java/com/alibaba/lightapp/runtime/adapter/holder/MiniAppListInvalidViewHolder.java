/*
 * A blank row of the mini-app list, for a row type that has no row of its own.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;

public class MiniAppListInvalidViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_invalid;
    }

    public MiniAppListInvalidViewHolder(View itemView) {
        super(itemView);
    }
}
