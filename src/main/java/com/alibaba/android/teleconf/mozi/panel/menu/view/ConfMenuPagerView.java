/*
 * One page of conference menu entries, laid out by a GridLayoutManager with spanCount columns. It
 * runs in one of two modes fixed at construction. With useMenus, each cell is a BaseMenuItem
 * built by MenuItemFactory and shown or hidden as it attaches and detaches; otherwise each cell is
 * a ConfMenuItemView or ConfMenuSlashItemView filled from a ConfMenuItem. In both modes a click
 * reports a ConfMenu.Menu to the shared listener, and updateItem refreshes a single ConfMenuItem
 * cell in place.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;

import java.util.ArrayList;
import java.util.List;

import taurus.BaseInflatedView;
import taurus.BaseMenuItem;
import taurus.ConfMenuItem;
import taurus.MenuItemFactory;

public class ConfMenuPagerView extends androidx.recyclerview.widget.RecyclerView {
    private final MenuGridAdapter adapter;
    private final List<ConfMenu.Menu> menus;
    private final List<ConfMenuItem> items;
    private final boolean useMenus;

    /**
     * The mode is given to the adapter before any data, and only the list that matches the mode is
     * handed to it.
     */
    public ConfMenuPagerView(Context context, BaseInflatedView.InitContext uiConfig, int itemWidth, int spanCount, List<ConfMenuItem> items, List<ConfMenu.Menu> menus, boolean useMenus, ConfMenu.MenuClickListener listener) {
        super(context);
        this.useMenus = useMenus;
        adapter = new MenuGridAdapter(uiConfig, itemWidth, useMenus, listener);
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        setOverScrollMode(OVER_SCROLL_NEVER);
        setAdapter(adapter);
        this.menus = menus;
        this.items = items;
        if (this.useMenus) {
            adapter.setMenus(this.menus);
        }else{
            adapter.setItems(items);
        }
    }

    /**
     * Finds the first stored item whose menu is the same reference as the changed one. It writes
     * the new info into the list passed at construction and into the adapter's list, then rebinds
     * just that row; if no menu matches, nothing changes. Because the view type depends on
     * badgeCount, a change from 0 to 2 makes the rebind swap that cell from a plain row to a slash
     * row.
     */
    public void updateItem(ConfMenuItem changedMenuItem) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i).menu == changedMenuItem.menu) {
                items.set(i, changedMenuItem);
                // the adapter keeps its own copy of the items
                adapter.replaceItem(i, changedMenuItem);
                adapter.notifyItemChanged(i);
                break;
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMenus) {
            for (int i = 0; i < getChildCount(); i++) {
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(getChildAt(i));
                if (childViewHolder instanceof ItemViewHolder) {
                    ((ItemViewHolder) childViewHolder).restoreView();
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window detaches every row at once, so this hides each custom item that is
        // still showing. It adds to the per-row hiding the adapter does when rows scroll away.
        if (useMenus) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                RecyclerView.ViewHolder childViewHolder = getChildViewHolder(getChildAt(i));
                if (childViewHolder instanceof ItemViewHolder) {
                    ((ItemViewHolder) childViewHolder).releaseView();
                }
            }
        }
    }

    /**
     * Keeps its own copies of items and menus, so later changes reach it only through setItems,
     * setMenus or replaceItem. Counting, view types and binding read only the list chosen by
     * useMenus.
     */
    static class MenuGridAdapter extends RecyclerView.Adapter<ItemViewHolder> {

        private final List<ConfMenuItem> items = new ArrayList<>();
        private final List<ConfMenu.Menu> menus = new ArrayList<>();
        private final BaseInflatedView.InitContext uiConfig;
        private final int itemWidth;
        private final ConfMenu.MenuClickListener clickListener;
        private final boolean useMenus;

        MenuGridAdapter(BaseInflatedView.InitContext uiConfig, int itemWidth, boolean useMenus, ConfMenu.MenuClickListener listener) {
            this.uiConfig = uiConfig;
            this.itemWidth = itemWidth;
            this.clickListener = listener;
            this.useMenus = useMenus;
        }

        public void setItems(List<ConfMenuItem> data) {
            items.clear();
            items.addAll(data);
        }

        public void setMenus(List<ConfMenu.Menu> menus) {
            this.menus.clear();
            this.menus.addAll(menus);
        }

        void replaceItem(int position, ConfMenuItem item) {
            if (position >= 0 && position < items.size()) {
                items.set(position, item);
            }
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ItemViewHolder holder) {
           detachHolder(holder);
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ItemViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            if (useMenus) {
                holder.restoreView();
            }
        }


        /**
         * In menu mode the view type is the factory ordinal of the menu, so menuOf(type) rebuilds
         * a BaseMenuItem of the right kind, and inflate must run before getItemView. In item mode the
         * type only picks between the plain row and the slash row.
         */
        public ItemViewHolder createHolder(@NonNull ViewGroup parent, int type) {
            View contentView;
            BaseMenuItem customMenu=null;
            if (useMenus) {
                customMenu=MenuItemFactory.menuOf(type);
                customMenu.inflate(uiConfig);
                contentView = customMenu.getItemView();
            } else {
                contentView = type == TYPE_ITEM ? new ConfMenuItemView(parent.getContext()) : new ConfMenuSlashItemView(parent.getContext());
            }

            final ItemViewHolder holder = new ItemViewHolder(contentView, useMenus, customMenu);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because holders are reused. It can be -1
                    // while a row is being removed, and the range checks in getMenu and getItem
                    // turn that into null, so the click is ignored.
                    if (useMenus) {
                        ConfMenu.Menu menu = getMenu(holder.getAdapterPosition());
                        if (menu != null && clickListener != null) {
                            clickListener.onMenuSelected(menu);
                        }
                    }else{
                        ConfMenuItem item = getItem(holder.getAdapterPosition());
                        if (item != null && clickListener != null) {
                            clickListener.onMenuSelected(item.menu);
                        }
                    }
                }
            });
            return holder;
        }

        public void bindHolder(@NonNull ItemViewHolder holder, int position) {
            if(useMenus){
                ConfMenu.Menu menu=getMenu(position);
                if(menu!=null){
                    holder.bindMenu(menu,itemWidth);
                }
            }else {
                ConfMenuItem item = getItem(position);
                if (item != null) {
                    holder.bind(item, itemWidth);
                }
            }
        }

        /**
         * Runs for each row that leaves the window. The isMenuShown check in releaseView keeps a
         * later detach of the whole pager from hiding the same item twice.
         */
        public void detachHolder(@NonNull ItemViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            if (useMenus) {
                holder.releaseView();
            }
        }

        @Override
        public int getItemCount() {
            if(useMenus){
                return menus.size();
            }else {
                return items.size();
            }
        }

        private static final int TYPE_ITEM = 0;
        private static final int TYPE_SLASH_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            if(useMenus){
                return MenuItemFactory.ordinalOf(getMenu(position));
            }else{
                ConfMenuItem item = getItem(position);
                // Any positive badgeCount selects the slash layout: a badgeCount of 1 gives a
                // slash row with the slash hidden, and 2 gives one with it shown.
                return item != null && item.badgeCount > 0 ? TYPE_SLASH_ITEM : TYPE_ITEM;
            }
        }

        private ConfMenuItem getItem(int position) {
            return position >= 0 && position < getItemCount() ? items.get(position) : null;
        }

        private ConfMenu.Menu getMenu(int position) {
            return position >= 0 && position < getItemCount() ? menus.get(position) : null;
        }

    }

    /**
     * Holds either a BaseConfMenuItemView in item mode or a BaseMenuItem in menu mode, and the
     * other field stays null. So bind is reached only in item mode and bindMenu only in menu mode.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final boolean isMenuMode;
        private BaseConfMenuItemView itemView;
        private BaseMenuItem customItem;


        ItemViewHolder(@NonNull View itemView, boolean isMenuMode, BaseMenuItem customItem) {
            super(itemView);

            this.isMenuMode = isMenuMode;
            if(isMenuMode){
                this.customItem = customItem;
            }else{
                this.itemView = (BaseConfMenuItemView) itemView;
            }
        }

        private void bind(ConfMenuItem item, int itemWidth) {
            // If the view has no layout params yet, its width is not set on this bind.
            final ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp != null) {
                lp.width = itemWidth;
                itemView.setLayoutParams(lp);
            }
            itemView.setData(item);
        }

        private void bindMenu(ConfMenu.Menu menu, int itemWidth) {
            if(customItem==null){
                return;
            }
            final View contentView = customItem.getItemView();
            if(contentView!=null) {
                final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
                if (lp != null) {
                    lp.width = itemWidth;
                    contentView.setLayoutParams(lp);
                }
                // onShow runs on every bind and pairs with onHide in releaseView when the row
                // leaves the window.
                customItem.onShow();
            }
        }

        private void restoreView() {
            if (isMenuMode && customItem != null && !customItem.isMenuShown()) {
                customItem.onShow();
            }
        }

        private void releaseView() {
            if(isMenuMode) {
                if (customItem != null && customItem.isMenuShown()) {
                    customItem.onHide();
                }
            }
        }

    }

}
