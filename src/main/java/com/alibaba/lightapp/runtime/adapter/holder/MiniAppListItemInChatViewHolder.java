/*
 * One mini-app row of a chat's mini-app list; with a host, the row reaches the hosting activity.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.view.View;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;

public class MiniAppListItemInChatViewHolder extends MiniAppListBaseViewHolder {

    public static int getLayoutId() {
        return R.layout.mini_app_list_item_in_chat;
    }

    public MiniAppListItemInChatViewHolder(View itemView) {
        super(itemView);
    }

    public MiniAppListItemInChatViewHolder(View itemView, MiniAppListHostHandler hostHandler) {
        super(itemView, hostHandler);
    }
}
