/*
 * Builds and shows the conference "more" menu, and routes menu clicks to per-menu MenuItemProvider
 * handlers registered in menuHandlers. showMenu uses a feature flag to choose between two data
 * paths: a list of Menu values from ConfMenuManager, or ConfMenuItem objects that collectMenuItems
 * builds from every registered menu not already selected for the default bar. It then opens a
 * phone or pad dialog. Every selection comes back through handleMenuClick, which looks up the
 * provider again and calls its onClick. isMenuAvailable and getMenuItem give other callers the
 * same provider checks and builders.
 */
package com.alibaba.android.teleconf.mozi.panel.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.android.teleconf.mozi.panel.menu.dialog.ConfMenuDialog;
import com.alibaba.android.teleconf.mozi.panel.menu.dialog.ConfMenuPadDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtils;
import taurus.ActivityUtilsKt;
import taurus.BaseInflatedView;
import taurus.ConfMenuItem;
import taurus.ConfMenuManager;
import taurus.ConferenceFeatureFlags;
import taurus.DeviceUtils;
import taurus.LayoutControllerStore;
import taurus.MenuItemProvider;
import taurus.MenuRegistry;

/**
 * Conference Menu
 */
public class ConfMenu {
    private static final String TAG = "ConfMenu";

    /**
     * Menus shown in More dialog are ordered by ordinal value.
     */
    public enum Menu {
        Debug,
        Safe,
        Invite,
        SwitchLayout,
        CloudRecord,
        Summary,
        Beauty,
        VirtualBg,
        Live,
        Subtitle,
        Note,
        GroupPhoto,
        TransConf,
        Mute,
        Camera,
        Share,
        Member,
        More,
        Setting
    }

    public interface MenuClickListener {
        void onMenuSelected(Menu menu);
    }

    /**
     * Built once when the class loads. A Menu value with no provider here is skipped by the
     * builders and ignored on click.
     */
    private static final Map<Menu, MenuItemProvider> menuHandlers = MenuRegistry.collectMenus();

    public static void showMenu(final BaseInflatedView.InitContext initContext, final View anchor) {
        // The dialogs dismiss themselves before calling this, and the click then goes to the
        // matching provider.
        MenuClickListener menuListener = new MenuClickListener() {
            @Override
            public void onMenuSelected(ConfMenu.Menu menu) {
                handleMenuClick(menu, initContext);
            }
        };

        List<ConfMenuItem> menuItems = null;
        List<Menu> menus = new ArrayList<>();
        // Only one of the two lists is filled. With the flag on, menuItems stays null; otherwise
        // menus stays empty. The dialogs read the same flag to decide which list to use.
        if (ConferenceFeatureFlags.isTabMenuManagerOpt()) {
            ConfMenuManager cm = ConfMenuManager.Companion.getInstance(initContext.getConfSession());
            if (cm != null) {
                List<Menu> availableMenus = cm.getAvailableMenus();
                menus.addAll(availableMenus);
            }

        } else {
            menuItems = collectMenuItems(initContext.getConfSession());
        }

        Dialog dialog;
        final Context context = initContext.getContext();
        // With adaptive pad layout, the live layout size picks the dialog; otherwise the device
        // type does. Only the pad dialog gets the anchor view.
        if (ConferenceFeatureFlags.isAdaptiveConfPadLayout()) {
            if (LayoutControllerStore.forContext(initContext.getContext()).getLayoutSize().isPadLayoutType()) {
                dialog = new ConfMenuPadDialog(context, initContext, menuItems, menus, menuListener, anchor);
            } else {
                dialog = new ConfMenuDialog(context, initContext, menuListener, menuItems, menus);
            }
        } else {
            if (DeviceUtils.isPad()) {
                dialog = new ConfMenuPadDialog(context, initContext, menuItems, menus, menuListener, anchor);
            } else {
                dialog = new ConfMenuDialog(context, initContext, menuListener, menuItems, menus);
            }
        }
        // After the menu closes in landscape, fullscreen is re-applied on the owning activity,
        // provided the context is an activity that is still valid.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!(context instanceof Activity)) {
                    return;
                }
                Activity activity = (Activity) context;
                if (!ActivityUtils.isActivityValid(activity)) {
                    return;
                }
                if (ActivityUtilsKt.isLandscape((Context) activity)) {
                    ActivityUtilsKt.setFullscreen(activity, true);
                }
            }
        });
        dialog.show();
    }

    /**
     * True only when a provider exists and both isHidden and isEnabled return true, the same
     * filter that buildMenuItems applies.
     */
    public static boolean isMenuAvailable(Menu menu, IConfSession confSession) {
        MenuItemProvider provider = menuHandlers.get(menu);
        return provider != null && provider.isHidden(confSession) && provider.isEnabled(confSession);
    }

    /**
     * Returns null when no provider is registered for the menu.
     */
    public static ConfMenuItem getMenuItem(Menu menu, IConfSession confSession) {
        MenuItemProvider provider = menuHandlers.get(menu);
        if (provider != null) {
            return provider.buildMenuItem(confSession);
        }
        return null;
    }

    public static void handleMenuClick(Menu menu, BaseInflatedView.InitContext initContext) {
        MenuItemProvider provider = menuHandlers.get(menu);
        if (provider == null) {
            DDLog.c(TAG, "handleClick, no match menu");
            return;
        }
        // A missing context or session is logged and dropped before the provider is reached, so
        // providers always receive a non-null session.
        if (initContext == null || initContext.getConfSession() == null) {
            DDLog.c(TAG, "handleClick conf session or context is null");
            return;
        }
        provider.onClick(initContext.getConfSession(), initContext.getContext(), initContext);
    }

    /**
     * Collect available menu items
     */
    private static List<ConfMenuItem> collectMenuItems(IConfSession confSession) {
        // Starts from every registered menu and removes those ConfMenuManager reports as selected.
        // Null entries are skipped, and when there is no manager all menus are kept.
        ConfMenuManager cm = ConfMenuManager.Companion.getInstance(confSession);
        List<Menu> menus = new ArrayList<>(menuHandlers.keySet());
        if (cm != null) {
            // 移除展示在默认菜单中的元素
            List<Menu> selectedMenus = cm.getSelectedMenus();
            for (Menu selectedMenu : selectedMenus) {
                if (selectedMenu == null) continue;
                menus.remove(selectedMenu);
            }
        }
        return buildMenuItems(menus, confSession);
    }

    /**
     * Build menu items by menu type
     */
    private static List<ConfMenuItem> buildMenuItems(List<Menu> menus, IConfSession session) {
        List<ConfMenuItem> menuItems = new ArrayList<>();
        if (menus != null) {
            // Sorting the working copy in ascending ordinal order gives the enum declaration
            // order, which is the display order.
            Collections.sort(menus, new Comparator<Menu>() {
                @Override
                public int compare(Menu lhs, Menu rhs) {
                    return lhs.ordinal() - rhs.ordinal();
                }
            });
            // Tracks the item built for Menu.Setting so it can be moved onto the first page below.
            ConfMenuItem moreItem = null;
            for (Menu menu : menus) {
                MenuItemProvider provider = menuHandlers.get(menu);
                if (provider == null
                    || !provider.isHidden(session)
                    || !provider.isEnabled(session)) {
                    continue;
                }
                ConfMenuItem menuItem = provider.buildMenuItem(session);
                menuItems.add(menuItem);
                if (menu == Menu.Setting) {
                    moreItem = menuItem;
                }
            }
            // With more than 12 items, the Setting item is moved to index 11, the last slot of
            // page one. For example, with 15 items and Setting at index 14, it is removed and
            // re-inserted at 11, and the items formerly at 11 to 13 shift to page two.
            int hints = 12;     // Items per menu page
            if (menuItems.size() > hints && moreItem != null) {
                menuItems.remove(moreItem);
                menuItems.add(hints - 1, moreItem);
            }
        }
        return menuItems;
    }

}
