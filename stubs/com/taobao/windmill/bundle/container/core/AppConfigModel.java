/*
 * Stand-in for the maker's Windmill mini-app runtime: a mini app's app.json (pages, H5 pages,
 * default window, tab bar, downgrade rules), read with JSON into these fields.
 */
package com.taobao.windmill.bundle.container.core;

import java.io.Serializable;
import java.util.List;

public class AppConfigModel implements Serializable {

    public String appType;
    public String appJsUrl;
    public boolean useLauncherLoading;
    public WindowModel window;
    public List<PageInfo> pages;
    public List<String> h5Pages;
    public TabBarModel tabBar;

    public static class PageInfo implements Serializable {
        public String pageName;
        public String url;
        public String pageUrl;
        public WindowModel window;
        public PageDowngrade downgrade;
        public String h5Url;
    }

    /** A page's fall-back rules per platform; this app reads the Android ones. */
    public static class PageDowngrade implements Serializable {
        public DowngradeModel android;
    }

    /** The title bar and background of a page window. */
    public static class WindowModel implements Serializable {
        public String navigationBarTitleText;
        public String navigationBarBackgroundColor;
        public String navigationBarTextStyle;
        public String backgroundColor;
        public String backgroundTextStyle;
        public boolean translucent;
        public boolean showNavigationBar = true;
    }

    public static class TabBarModel implements Serializable {
        public String color;
        public String selectedColor;
        public String backgroundColor;
        public String borderStyle;
        public String position;
        public List<TabBarItemModel> list;
    }

    public static class TabBarItemModel implements Serializable {
        public String pageName;
        public String text;
        public String iconPath;
        public String selectedIconPath;
    }

    /** When a page falls back to H5: the device models, versions and apps that it does for. */
    public static class DowngradeModel implements Serializable {
        public List<String> deviceModel;
        public String osVersion;
        public String appVersion;
        public String weexVersion;
        public String apps;
    }
}
