/*
 * Shared constants for the home nav bar: ids marking special menu items, group ids stored as view
 * tags, the option slot count and title click event names.
 */
package com.alibaba.lightapp.runtime.home.navbar;

public class NavBarConstants {
    public static final int DEFAULT_RIGHT_ICON_COUNT = 4;
    public static final int ICON_ARRAY_NO_GROUP_ID = 0;
    public static final int ICON_ARRAY_GROUP_ID = 1;
    /**
     * Sizes the option slot array in HomeNavigationModel, whose code writes indices 0 and 1
     * directly.
     */
    public static final int OPTION_MENU_MAX_SIZE = 2;
    // 设置右上角点击标记
    public static final String ICON_TYPE_SET_RIGHT = "-2";
    public static final String ICON_TYPE_STICK_PAGE = "-3";
    public static final String ICON_TYPE_DEFAULT_SETTING = "-4";
    // 显示菜单标记
    public static final String ICON_TYPE_SHOW_MENU = "-5";
    public static final String ICON_TYPE_MORE_MENU = "-6";
    public static final String ON_TITLE_CLICK_FOR_H5="navTitleClick";
    public static final String ON_TITLE_CLICK_FOR_MINI_APP="titleClick";
    public static final String ON_SUB_TITLE_CLICK_FOR_MINI_APP="navSubTitleClick";

    /**
     * HomeNavigationModel assigns only SetMenu, including for setActions calls.
     */
    public enum MenuAction {
        SetMenu,
        SetAction
    }

}
