/*
 * Turns navigation-bar requests from a page into calls on a HomeWebViewNavBarListener, always
 * posting the UI work through the activity's runOnUiThread. Menu lists pass through setMenu:
 * generateMenuItems splits them into up to two option slots, one more slot and an overflow list,
 * then updateMenus renders that state to the listener. setRight and setActions both end in
 * setMenu, so every menu change shares these fields and this order. setLeft, goBack, setHelpIcon,
 * setPullGesture and setActionBarColor have empty bodies, so those requests change nothing here.
 */
package com.alibaba.lightapp.runtime.home.navbar;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.view.DropListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeNavigationModel extends NavigationModel {
    private Activity mActivity;
    /**
     * Null until the first setMenu run; afterwards always SetMenu, since no path here assigns
     * SetAction.
     */
    private NavBarConstants.MenuAction mMenuAction;
    // 下拉标题
    private List<DropListItem> mDropListMenuItems = null;
    // active option action
    private Navigation.ItemModel[] mItemViewMenuGroupItemModel = new Navigation.ItemModel[NavBarConstants.OPTION_MENU_MAX_SIZE];
    // active the more action
    private Navigation.ItemModel mMoreViewMenuGroupItemModel;
    // 传过来的action
    private List<Navigation.ItemModel> mMenuItems = null;
    /**
     * Read once from ui_common_fg_color at construction; used only to choose the settings drawable
     * for a text-less set-right item.
     */
    private int mBackgroundColor;
    private HomeWebViewNavBarListener mHomeWebViewNavBarListener;

    /**
     * The activity must be non-null because its resources are read here, and the listener is
     * called unchecked by every callback.
     */
    public HomeNavigationModel(Activity activity, HomeWebViewNavBarListener homeWebViewNavBarListener) {
        this.mActivity = activity;
        this.mHomeWebViewNavBarListener = homeWebViewNavBarListener;
        this.mBackgroundColor = activity.getResources().getColor(R.color.ui_common_fg_color);
    }

    @Override
    public void setLeft(boolean show, boolean needControl, boolean rightDisable, String returnHandler) {
    }


    @Override
    public void setRight(final boolean isShow, final boolean isControl, final boolean disable, final String style, final String text) {
        // When shown, a single item with id "-2" (ICON_TYPE_SET_RIGHT) is built; when hidden, an
        // empty list is passed, which clears both option slots and the more slot.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                List<Navigation.ItemModel> itemModelList = new ArrayList<>();
                if (isShow) {
                    Navigation.ItemModel item = new Navigation.ItemModel()
                            .setId("-2")
                            .setText(text)
                            .setStyle(style)
                            .setControl(isControl);
                    // A text-less item gets the overflow drawable here, but generateMenuItems
                    // replaces it with the settings drawable for any text-less set-right item.
                    if (TextUtils.isEmpty(text)) {
                        item.setDrawableId(R.drawable.menu_overflow_v2);
                    }
                    itemModelList.add(item);
                }
                // This already runs on the UI thread, so setMenu's runOnUiThread executes inline
                // and its setMoreMenuDisable calls come first, hence the call after it.
                setMenu(itemModelList, Navigation.sOverflowMenuBackgroundDefaultColor, "#000000");
                mHomeWebViewNavBarListener.setMoreMenuDisable(disable);
            }
        });
    }

    @Override
    public void goBack() {
    }

    @Override
    public void setHelpIcon(boolean animated, int tag) {

    }

    @Override
    public void setPullGesture(boolean animated) {

    }

    @Override
    public void setTitleIcon(final boolean animated, final int tag, final String icon, final List<String> list) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHomeWebViewNavBarListener.updateTitleRightIcon(animated, tag, icon, list);
            }
        });
    }

    @Override
    public void setActionBarTitle(final String title, final boolean showRedDot, final boolean changeRedDot, final boolean callback) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty title leaves the current title and red dot untouched, but the title
                // click handling is reset either way.
                if (!TextUtils.isEmpty(title)) {
                    mHomeWebViewNavBarListener.setTitle(title);
                    if (changeRedDot) {
                        mHomeWebViewNavBarListener.updateRedDotBesideTitle(showRedDot);
                    }
                }
                mHomeWebViewNavBarListener.resetTitleClickEvent(callback);
            }
        });
    }

    @Override
    public void setActionBarSubTitle(final String sub, final String icon, final boolean animated) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHomeWebViewNavBarListener.updateSubTitle(sub, icon, animated);
            }
        });
    }

    @Override
    public void setMenu(final List<Navigation.ItemModel> items, String menuBackgroundColor, String menuItemTextColor) {
        // A null list is ignored entirely, while an empty list clears every slot.
        if (items == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHomeWebViewNavBarListener.setMoreMenuDisable(false);
                mMenuAction = NavBarConstants.MenuAction.SetMenu;
                // generateMenuItems must run before updateMenus, which only renders the fields it
                // fills.
                generateMenuItems(items);
                updateMenus();
                List<Navigation.ItemModel> itemModels = copyMenus(items);
                if (itemModels == null || itemModels.size() != 1) {
                    return;
                }
              //只有一个右上角按钮时，按其设置决定右上角按钮是否可点击
                Navigation.ItemModel menuItem = itemModels.get(0);
                if (menuItem == null || !TextUtils.equals(menuItem.getId(), NavBarConstants.ICON_TYPE_SET_RIGHT)) {
                    return;
                }
                mHomeWebViewNavBarListener.setMoreMenuDisable(menuItem.isRightDisable());

            }
        });
    }

    @Override
    public void setActions(final List<Navigation.ItemModel> items, boolean rightDisable) {
        // rightDisable is unused here; the call behaves exactly like setMenu with the default
        // colours.
        setMenu(items, Navigation.sOverflowMenuBackgroundDefaultColor, Navigation.sMenuTextDefaultColor);
    }

    @Override
    public void setActionBarColor(int backgroundColor) {
    }

    @Override
    public void showTitleDropListMenu(final List<Navigation.ItemModel> items) {
        // A null or empty list is ignored, so any previous drop list stays as it was.
        if (items == null || items.size() <= 0) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same list instance is cleared and refilled, so the listener receives one
                // shared, mutable list on every call.
                generateTitleDropListMenu(items);
                mHomeWebViewNavBarListener.showTitleDropList(mDropListMenuItems);
            }
        });

    }

    @Override
    public void hideActionBar(final boolean animated) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // animated serves as the visibility flag: true hides the bar and false shows it.
                mHomeWebViewNavBarListener.setActionBarVisibilty(!animated);
            }
        });
    }

    /**
     * Content precedence is image URL, then drawable resource, then text; for example, an item
     * with both a URL and text shows only the URL icon. An item with none of these is hidden.
     */
    private void updateOptionMenu(int optionMenuIndex, Navigation.ItemModel item) {
        if (item != null) {
            if (!TextUtils.isEmpty(item.getUrl())) { // ImageUrl
                mHomeWebViewNavBarListener.setOptionMenuVisibility(optionMenuIndex, View.VISIBLE);
                mHomeWebViewNavBarListener.setOptionMenuIcon(optionMenuIndex, item.getUrl());
                updateOptionMenuRedView(optionMenuIndex, item);
            } else if (item.getDrawableId() > 0) { // ImageResource
                mHomeWebViewNavBarListener.setOptionMenuVisibility(optionMenuIndex, View.VISIBLE);
                mHomeWebViewNavBarListener.setOptionMenuIcon(optionMenuIndex, item.getDrawableId());
                updateOptionMenuRedView(optionMenuIndex, item);
            } else if (!TextUtils.isEmpty(item.getText())) { // Text
                mHomeWebViewNavBarListener.setOptionMenuVisibility(optionMenuIndex, View.VISIBLE);
                mHomeWebViewNavBarListener.setOptionMenuText(optionMenuIndex, item.getText());
                updateOptionMenuRedView(optionMenuIndex, item);
            } else {
                mHomeWebViewNavBarListener.setOptionMenuVisibility(optionMenuIndex, View.GONE);
            }
        } else {
            mHomeWebViewNavBarListener.setOptionMenuVisibility(optionMenuIndex, View.GONE);
        }
    }

    /**
     * Unlike option slots, the more slot ignores image URLs: only a drawable or text makes it
     * visible.
     */
    private void updateMoreMenu(Navigation.ItemModel item) {
        if (item != null) {
            if (item.getDrawableId() > 0) { // ImageResource
                mHomeWebViewNavBarListener.setMoreMenuVisibility(View.VISIBLE);
                mHomeWebViewNavBarListener.setMoreMenuIcon(item.getDrawableId());
            } else if (!TextUtils.isEmpty(item.getText())) { // Text
                mHomeWebViewNavBarListener.setMoreMenuVisibility(View.VISIBLE);
                mHomeWebViewNavBarListener.setMoreMenuText(item.getText());
            } else {
                mHomeWebViewNavBarListener.setMoreMenuVisibility(View.GONE);
            }
        } else {
            mHomeWebViewNavBarListener.setMoreMenuVisibility(View.GONE);
        }
    }

    /**
     * A plain red dot passes 0 with empty content, a text badge passes 2 with the badge string,
     * and otherwise the badge is hidden.
     */
    private void updateOptionMenuRedView(int optionMenuIndex, Navigation.ItemModel item) {
        if (item.getBadgeJustRedDot()) {
            mHomeWebViewNavBarListener.setOptionMenuRedView(optionMenuIndex, 0, "");
        } else if (!TextUtils.isEmpty(item.getBadge())) {
            mHomeWebViewNavBarListener.setOptionMenuRedView(optionMenuIndex, 2, item.getBadge());
        } else {
            mHomeWebViewNavBarListener.hideOptionMenuRedView(optionMenuIndex);
        }
    }
    /**
     * Returns a fresh list that is never null, but it is shallow: the items are shared, so
     * setDrawableId in generateMenuItems changes the caller's item.
     */
    private List<Navigation.ItemModel> copyMenus(List<Navigation.ItemModel> items) {
        List<Navigation.ItemModel> itemModels = new ArrayList<Navigation.ItemModel>();
        if (items != null && !items.isEmpty()) {
            itemModels.addAll(items);
        }
        return itemModels;
    }

    /**
     * Every element must be non-null, since each one is read field by field into a new
     * DropListItem.
     */
    private void generateTitleDropListMenu(List<Navigation.ItemModel> items) {
        if (mDropListMenuItems == null) {
            mDropListMenuItems = new ArrayList<DropListItem>();
        } else {
            mDropListMenuItems.clear();
        }
        for (Navigation.ItemModel item : items) {
            DropListItem dropListItem = new DropListItem();
            dropListItem.id = item.getId();
            dropListItem.iconUrl = item.getUrl();
            dropListItem.iconId = item.getIconId();
            dropListItem.iconMediaId = item.getMediaId();
            dropListItem.iconName = item.getIconName();
            dropListItem.title = item.getText();
            dropListItem.checked = item.isChecked();
            dropListItem.redDot = item.getBadgeJustRedDot();
            dropListItem.badge = item.getBadge();
            mDropListMenuItems.add(dropListItem);
        }
    }


    /**
     * Example traces: no items clears all slots; one "-2" item goes to the more slot; one other
     * item goes to option slot 0; two items fill both option slots; [a, b, c, d] puts a and b in
     * slots, c and d in mMenuItems, and leaves the more slot empty. clearMenus runs first so
     * mMenuItems is non-null and holds nothing stale.
     */
    private void generateMenuItems(List<Navigation.ItemModel> items) {
        clearMenus();
        List<Navigation.ItemModel> itemModels = copyMenus(items);
        if (itemModels == null || itemModels.size() == 0) {
            mItemViewMenuGroupItemModel[0] = null;
            mItemViewMenuGroupItemModel[1] = null;
            mMoreViewMenuGroupItemModel = null;
            return;
        }
        if (itemModels.size() == 1) {
            if (itemModels.get(0) == null) {
                mItemViewMenuGroupItemModel[0] = null;
                mMoreViewMenuGroupItemModel = null;
            } else {
                if (NavBarConstants.ICON_TYPE_SET_RIGHT.equals(itemModels.get(0).getId())) {
                    mItemViewMenuGroupItemModel[0] = null;
                    mMoreViewMenuGroupItemModel = itemModels.get(0);
                    if (TextUtils.isEmpty(mMoreViewMenuGroupItemModel.getText())) {
                        int drawableId = NavBarUtils.getSettingDrawableId(mBackgroundColor);
                        mMoreViewMenuGroupItemModel.setDrawableId(drawableId);
                    }
                } else {
                    mItemViewMenuGroupItemModel[0] = itemModels.get(0);
                    mMoreViewMenuGroupItemModel = null;
                }
            }
            mItemViewMenuGroupItemModel[1] = null;
        } else if (itemModels.size() == 2) {
            mItemViewMenuGroupItemModel[0] = itemModels.get(0);
            mItemViewMenuGroupItemModel[1] = itemModels.get(1);
            mMoreViewMenuGroupItemModel = null;
        } else {
            mItemViewMenuGroupItemModel[0] = itemModels.get(0);
            mItemViewMenuGroupItemModel[1] = itemModels.get(1);
            mMoreViewMenuGroupItemModel = null;
            mMenuItems.addAll(itemModels.subList(2, itemModels.size()));
        }
    }
    private void updateMenus() {
        // Only an IndexOutOfBoundsException thrown while rendering is caught and reported to
        // AlarmManager with its description, category and item; other exceptions propagate to the
        // caller.
        try {
            updateOptionMenus();
            updateMoreMenus();
        } catch (IndexOutOfBoundsException e) {
            AlarmManager.getInstance().warn(new HashMap<String, String>() {
                {
                    put("error_desc", e.getLocalizedMessage());
                    put("category", "IndexOutOfBoundsException");
                    put("item", "updateMenu");
                }
            });
        }
    }

    private void updateOptionMenus() {
        for (int i = 0; i < NavBarConstants.OPTION_MENU_MAX_SIZE; i++) {
            if (mItemViewMenuGroupItemModel[i] == null) {
                mHomeWebViewNavBarListener.setOptionMenuVisibility(i, View.GONE);
                continue;
            }
            // 记住当前上下文
            mHomeWebViewNavBarListener.setOptionMenuTag(i, R.id.item_group, NavBarConstants.ICON_ARRAY_GROUP_ID);
            mHomeWebViewNavBarListener.setOptionMenuTag(i, R.id.item_button_id, mItemViewMenuGroupItemModel[i].getId());
            mHomeWebViewNavBarListener.setOptionMenuTag(i, R.id.item_model, mItemViewMenuGroupItemModel[i]);
            updateOptionMenu(i, mItemViewMenuGroupItemModel[i]);
            // Visibility is forced to VISIBLE after rendering, overriding a GONE that
            // updateOptionMenu set for an item with no icon or text.
            mHomeWebViewNavBarListener.setOptionMenuVisibility(i, View.VISIBLE);
        }
    }

    private void updateMoreMenus() {
        // Requires generateMenuItems to have run, since mMenuItems is null before that. Three
        // cases: nothing to show hides the button; a more-slot item renders from its model; only
        // overflow items show a "more" text tagged with ICON_TYPE_SHOW_MENU.
        int menuItemCount = mMenuItems.size();
        if (mMoreViewMenuGroupItemModel == null && menuItemCount == 0) {
            mHomeWebViewNavBarListener.setMoreMenuVisibility(View.GONE);
        } else if (mMoreViewMenuGroupItemModel != null) {
            mHomeWebViewNavBarListener.setMoreMenuVisibility(View.VISIBLE);
            if(mMoreViewMenuGroupItemModel != null) {
                mHomeWebViewNavBarListener.setMoreMenuTag(R.id.item_group, NavBarConstants.ICON_ARRAY_GROUP_ID);
                mHomeWebViewNavBarListener.setMoreMenuTag(R.id.item_button_id, mMoreViewMenuGroupItemModel.getId());
                mHomeWebViewNavBarListener.setMoreMenuTag(R.id.item_model, mMoreViewMenuGroupItemModel);
                updateMoreMenu(mMoreViewMenuGroupItemModel);
            }
        } else if (menuItemCount > 0) {
            mHomeWebViewNavBarListener.setMoreMenuVisibility(View.VISIBLE);
            mHomeWebViewNavBarListener.setMoreMenuTag(R.id.item_group, NavBarConstants.ICON_ARRAY_GROUP_ID);
            mHomeWebViewNavBarListener.setMoreMenuTag(R.id.item_button_id, NavBarConstants.ICON_TYPE_SHOW_MENU);
            mHomeWebViewNavBarListener.setMoreMenuText(mActivity.getString(R.string.more));
        }
    }

    private void clearMenus() {
        // Afterwards mMenuItems is always non-null and empty.
        if (mMenuItems == null) {
            mMenuItems = new ArrayList<Navigation.ItemModel>();
        } else {
            mMenuItems.clear();
        }
    }

    public NavBarConstants.MenuAction getMenuAction() {
        return mMenuAction;
    }

    public List<Navigation.ItemModel> getMenuItems() {
        // Returns the live overflow list rather than a copy; it changes on the next setMenu.
        return mMenuItems;
    }

}
