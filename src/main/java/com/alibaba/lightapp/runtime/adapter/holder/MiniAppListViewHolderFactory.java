/*
 * Creates the RecyclerView view holder for one row of the mini-app list from its integer view
 * type. Each case inflates that holder's own layout into the parent without attaching it. It uses
 * the activity as the inflation context, or the app-wide context from AppContextHolder when the
 * activity is null. Item, footer, empty and in-chat holders also receive the activity as a
 * MiniAppListHostHandler when it implements that interface, and the footer holder always gets the
 * layout manager. Types with no case of their own fall through to the blank Invalid row.
 */
package com.alibaba.lightapp.runtime.adapter.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.lightapp.runtime.adapter.MiniAppListHostHandler;
import com.alibaba.lightapp.runtime.model.MiniAppListItemModel;

import taurus.AppContextHolder;

/**
 * 小程序列表ViewHolder创建工厂
 *
 */
public class MiniAppListViewHolderFactory {

    public static MiniAppListBaseViewHolder getMiniAppViewHolder(ViewGroup parent, int itemType, Activity activity, RecyclerView.LayoutManager layoutManager) {

        MiniAppListBaseViewHolder viewHolder = null;

        // The int is the adapter's view type; this enum conversion decides which case runs, and
        // values without their own case reach the Invalid branch below.
        MiniAppListItemModel.ItemType type = MiniAppListItemModel.ItemType.getItemTypeFromInt(itemType);
        switch (type) {
            case SearchHeader:
                // attachToRoot is false because RecyclerView adds the returned view itself; the
                // parent is passed only so the layout's root params are resolved against it.
                View searchHeaderView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListSearchHeaderViewHolder.getLayoutId(), parent, false);
                viewHolder = new MiniAppListSearchHeaderViewHolder(searchHeaderView);
                break;
            case Group:
                View groupView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListGroupViewHolder.getLayoutId(), parent, false);
                viewHolder = new MiniAppListGroupViewHolder(groupView);
                break;
            case Item:
                View itemView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListItemViewHolder.getLayoutId(), parent, false);
                // The holder gets a host callback only when the activity implements
                // MiniAppListHostHandler; otherwise the one-argument constructor is used and the
                // holder has no host to call.
                if (activity != null && activity instanceof MiniAppListHostHandler) {
                    viewHolder = new MiniAppListItemViewHolder(itemView, (MiniAppListHostHandler)activity);
                }else{
                    viewHolder = new MiniAppListItemViewHolder(itemView);
                }
                break;
            case Footer:
                View footerView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListFooterViewHolder.getLayoutId(), parent, false);
                if (activity != null && activity instanceof MiniAppListHostHandler) {
                    // The footer is the only holder given the layout manager, and it gets it in
                    // both constructor forms.
                    viewHolder = new MiniAppListFooterViewHolder(footerView, layoutManager, (MiniAppListHostHandler)activity);
                }else{
                    viewHolder = new MiniAppListFooterViewHolder(footerView,layoutManager);
                }
                break;
            case Empty:
                View emptyView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListEmptyViewHolder.getLayoutId(), parent, false);
                if (activity != null && activity instanceof MiniAppListHostHandler) {
                    viewHolder = new MiniAppListEmptyViewHolder(emptyView, (MiniAppListHostHandler)activity);
                }else{
                    viewHolder = new MiniAppListEmptyViewHolder(emptyView);
                }
                break;
            case MiniAppInChatItem:
                View itemInChatView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListItemInChatViewHolder.getLayoutId(), parent, false);
                if (activity != null && activity instanceof MiniAppListHostHandler) {
                    viewHolder = new MiniAppListItemInChatViewHolder(itemInChatView, (MiniAppListHostHandler)activity);
                }else{
                    viewHolder = new MiniAppListItemInChatViewHolder(itemInChatView);
                }
                break;
            // default is stacked on Invalid, so every unmatched type renders the blank row instead
            // of leaving viewHolder null.
            default:
            case Invalid:
                // 显示空白的行
                View emptyLeaseView = LayoutInflater.from( activity == null ? AppContextHolder.getInstance().getContext(): activity).inflate(MiniAppListInvalidViewHolder.getLayoutId(), parent, false);
                viewHolder = new MiniAppListInvalidViewHolder(emptyLeaseView);
                break;
        }
        return viewHolder;
    }
}
