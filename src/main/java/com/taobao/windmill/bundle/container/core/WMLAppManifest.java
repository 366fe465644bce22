/*
 * Holds a mini app's page configuration and answers lookups over it: named pages in pageList, an
 * optional tab page and the default window. Each page is a PageModel typed WEEX, H5 or WEB.
 * TabPageModel groups TabItemModel entries with the tab bar style and falls back to fixed colours
 * when no style is set. pageNameFilter and schemeFilter strip the query or scheme from a URL so it
 * can be matched against page names.
 */
package com.taobao.windmill.bundle.container.core;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.windmill.bundle.container.core.AppConfigModel.DowngradeModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel.TabBarItemModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel.TabBarModel;
import com.taobao.windmill.bundle.container.core.AppConfigModel.WindowModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import taurus.WindmillLog;

/**
 * 提供页面配置的常用查询
 */
public class WMLAppManifest implements Serializable {
    public static final String HOME_PAGE_NAME = "homePage";

    /**
     * Keyed by page name. findPageByPageName hands out clones, so callers can reassign fields on a
     * result without touching the stored entry.
     */
    public Map<String, PageModel> pageList = new HashMap<>();
    public TabPageModel tabPageModel;
    public WindowModel defaultWindow;

    public enum PageType {
        WEEX,
        H5,
        WEB
    }

    public PageModel findPageByPageName(String pageName){
        PageModel pageModel = pageList.get(pageName);
        if(pageModel != null){
            return pageModel.clone();
        }
        return null;
    }

    public static class PageModel implements Serializable, Cloneable{
        public PageType type = PageType.WEEX; //DEFAULT
        public String pageName;
        public WindowModel window;
        public String url;
        // 降级H5跳转地址
        public DowngradeModel downgrade;
        public String h5Url;

        public PageModel(PageType type, String pageName, String url) {
            this.pageName = pageName;
            this.url = url;
            this.type = type;
        }

        public void setDowngrade(DowngradeModel downgrade, String h5Url) {
            this.downgrade = downgrade;
            this.h5Url = h5Url;
        }

        /**
         * Shallow copy through Object.clone. The window and downgrade objects are shared with the
         * original; only the field references are copied.
         */
        public PageModel clone(){
            PageModel cloned;
            try {
                cloned = (PageModel)super.clone();

            }catch (CloneNotSupportedException e){
                 WindmillLog.logError("[RapManifest]","PageModel clone not supported", e);
                 cloned = new PageModel(type, url, pageName);
            }
            return cloned;
        }
    }

    public static class TabItemModel extends PageModel implements Serializable {
        public TabBarItemModel itemModel;

        public TabItemModel(PageType type, String pageName, String url, TabBarItemModel itemModel) {
            super(type, pageName, url);
            this.itemModel = itemModel;
        }

        /**
         * Each of these tab getters returns null when no item model was given.
         */
        public String getItemText(){
            if(itemModel != null) {
                return itemModel.text;
            }
            return null;
        }

        public String getIconPath(){
            if(itemModel != null) {
                return itemModel.iconPath;
            }
            return null;
        }

        public String getSelectedIconPath(){
            if(itemModel != null) {
                return itemModel.selectedIconPath;
            }
            return null;
        }
    }

    public static class TabPageModel extends PageModel implements Serializable{
        public List<TabItemModel> tabs;
        public TabBarModel tabBarModel;

        /**
         * The tab page takes the first tab's url as its own, so tabs must be non-null and
         * non-empty or construction throws.
         */
        public TabPageModel(List<TabItemModel> tabs, TabBarModel tabBarModel) {
            super(PageType.WEEX,null,null);
            this.tabs = tabs;
            this.url = tabs.get(0).url;
            this.tabBarModel = tabBarModel;
        }

        /**
         * The colour getters return the tab bar model's value whenever a model is set, even if
         * that value is null. The hard-coded defaults apply only when there is no tab bar model.
         */
        public String getTextColor(){
            if(tabBarModel != null){
                return tabBarModel.color;
            }
            return "#333333";
        }

        public String getSelectedTextColor(){
            if(tabBarModel != null){
                return tabBarModel.selectedColor;
            }
            return "#ff4400";
        }

        public String getBackgroundColor(){
            if(tabBarModel != null){
                return tabBarModel.backgroundColor;
            }
            return "#fafafa";
        }

        /**
         * Only the exact string "top" selects TOP; a missing model or any other value gives
         * BOTTOM.
         */
        public PositionType getPostion(){
            if(tabBarModel != null && "top".equals(tabBarModel.position)){
                return  PositionType.TOP;
            }
            return  PositionType.BOTTOM;
        }

        public String getBorderColor(){
            if(tabBarModel != null){
                return tabBarModel.borderStyle;
            }
            return "#eeeeee";
        }

        /**
         * Returns the index of the first tab whose pageName equals the path after pageNameFilter,
         * or -1 for an empty path or no match. For example, "pages/cart?id=1" is reduced to
         * "pages/cart" before comparing.
         */
        public int isPathInTabs(String path){
            if(TextUtils.isEmpty(path)){
                return -1;
            }
            path = pageNameFilter(path);
            for(TabItemModel tabItemModel : tabs){
                if(path.equals(tabItemModel.pageName)){
                    return tabs.indexOf(tabItemModel);
                }
            }
            return -1;
        }
    }

    public enum PositionType {
        TOP,
        BOTTOM
    }

    /**
     * 去掉url中的query和scheme，得到页面名
     */
    public static String pageNameFilter(String url){
        Uri uri = Uri.parse(url);
        String query = uri.getQuery();
        String scheme = uri.getScheme();

        if(!TextUtils.isEmpty(query)) {
            Uri.Builder builder = uri.buildUpon();
            builder.clearQuery();
            uri = builder.build();
            url = uri.toString();
        }

        if(!TextUtils.isEmpty(scheme)){
            url = uri.buildUpon().scheme("").build().toString().replaceFirst("://","").replaceFirst(":/","");
        }
        return  url;
    }

    public static String schemeFilter(String url){
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();

        if(!TextUtils.isEmpty(scheme)){
            url = uri.buildUpon().scheme("").build().toString().replaceFirst("://","").replaceFirst(":/","");
        }
        return url;
    }
}
