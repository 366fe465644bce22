/*
 * Converts an AppConfigModel into a WMLAppManifest and returns either the manifest or an error in
 * a LoadResult. Regular pages and h5Pages are first registered in the manifest's pageList under
 * filtered names. The tab section then decides what is stored under the key "homePage": the first
 * regular page, else the first H5 page, else a TabPageModel built from at most five tab items that
 * resolve to pages. Any exception during the conversion is logged and turned into a BAD_APP_CONFIG
 * result instead of propagating.
 */
package taurus;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.util.ArrayList;
import java.util.List;

/**
 * 负责AppConfigModel到WMLAppManifest的转换
 */
public class AppConfigLoader {

    /**
     * Only one outcome is filled: the manifest on success, or the error fields with manifest left
     * null.
     */
    public static class LoadResult {
        public WMLAppManifest manifest;
        public String errorMsg;
        public String errorCode;
    }

    /**
     * Never returns null, so callers test result.manifest to tell success from failure.
     */
    public static LoadResult load(AppConfigModel appConfigModel) {

        try {
            LoadResult result = new LoadResult();

            if (appConfigModel == null) {
                result.errorMsg = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorCode;
                result.errorCode = WMLError.ErrorType.APP_CONFIG_NOT_FOUND.errorMsg;
                return result;
            }

            WMLAppManifest manifest = new WMLAppManifest();
            AppConfigModel.WindowModel defaultWindow = appConfigModel.window;
            // Pages without their own window fall back to this object, so one window instance is
            // shared by reference across many page models.
            manifest.defaultWindow = defaultWindow;
            List<AppConfigModel.PageInfo> pageList = appConfigModel.pages;
            if (pageList != null) {
                for (AppConfigModel.PageInfo pageInfo : pageList) {
                    // Names are normalised by pageNameFilter, so every later lookup in pageList
                    // (tab items, home page) must pass through the same filter to match.
                    String pageName = WMLAppManifest.pageNameFilter(pageInfo.pageName);
                    //普通的页面类型默认是Weex
                    WMLAppManifest.PageType pageType = "webview".equals(appConfigModel.appType) ? WMLAppManifest.PageType.WEB : WMLAppManifest.PageType.WEEX;
                    // The page type depends only on appType: every page of a "webview" app becomes
                    // WEB, and every page of any other app becomes WEEX.
                    WMLAppManifest.PageModel pageModel = new WMLAppManifest.PageModel(pageType,
                            pageName, pageInfo.pageUrl);
                    //页面降级
                    if (pageInfo.downgrade != null) {
                        // The Android downgrade target exists only when a downgrade block is
                        // present; h5Url is passed in both branches.
                        pageModel.setDowngrade(pageInfo.downgrade.android, pageInfo.h5Url);
                    } else {
                        pageModel.setDowngrade(null, pageInfo.h5Url);
                    }
                    pageModel.window = (pageInfo.window != null)?pageInfo.window:defaultWindow;
                    // Duplicate filtered names overwrite each other, so the last page with that
                    // name wins.
                    manifest.pageList.put(pageName, pageModel);
                }
            }

            //如果是h5应用，指向h5页面集合
            List<String> h5Pages = appConfigModel.h5Pages;
            if (h5Pages != null) {
                for (String pageUrl : h5Pages) {
                    String pageName = WMLAppManifest.pageNameFilter(pageUrl);
                    // H5 pages derive their name from the URL itself and always take the default
                    // window.
                    WMLAppManifest.PageModel h5Model = new WMLAppManifest.PageModel(WMLAppManifest.PageType.H5, pageName, pageUrl);
                    h5Model.window = defaultWindow;
                    manifest.pageList.put(pageName, h5Model);
                }
            }
            //Tab模式判断逻辑
            if (appConfigModel.tabBar == null || appConfigModel.tabBar.list == null || appConfigModel.tabBar.list.isEmpty()) {
                // Without a non-empty tab list the app has a single home page, and regular pages
                // take priority over H5 pages.
                if (pageList != null && !pageList.isEmpty()) {
                    //只有首页
                    AppConfigModel.PageInfo pageInfo = pageList.get(0);
                    // Reuses the model registered in the first loop, so the same object ends up
                    // under both its own name and "homePage"; its downgrade and window are set
                    // again here.
                    WMLAppManifest.PageModel pageModel = manifest.pageList.get(WMLAppManifest.pageNameFilter(pageInfo.pageName));
                    //页面降级
                    if (pageInfo.downgrade != null) {
                        pageModel.setDowngrade(pageInfo.downgrade.android, pageInfo.h5Url);
                    } else {
                        pageModel.setDowngrade(null, pageInfo.h5Url);
                    }
                    pageModel.window = (pageInfo.window!=null)?pageInfo.window:defaultWindow;
                    manifest.pageList.put("homePage", pageModel);
                } else if (h5Pages != null && !h5Pages.isEmpty()){
                    //非tab的h5应用，只有一个homePage
                    String pageUrl = h5Pages.get(0);
                    // Same reuse for H5 apps: the model for the first URL is also stored as the
                    // home page.
                    WMLAppManifest.PageModel h5Model = manifest.pageList.get(WMLAppManifest.pageNameFilter(pageUrl));
                    h5Model.window = defaultWindow;
                    manifest.pageList.put("homePage", h5Model);
                } else {
                    //啥都不是...
                    result.errorMsg = WMLError.ErrorType.BAD_APP_CONFIG.errorMsg;
                    // With no tabs, no pages and no H5 pages nothing can serve as a home page, so
                    // no manifest is returned.
                    result.errorCode = WMLError.ErrorType.BAD_APP_CONFIG.errorCode;
                    return result;
                }
            } else {
                List<WMLAppManifest.TabItemModel> tabItemModelList = new ArrayList<>();
                // At most five tabs are used. Example: with 7 items cnt starts at 5, so indices 0
                // to 4 are tried first.
                int cnt = (appConfigModel.tabBar.list.size() > 5) ? 5 : appConfigModel.tabBar.list.size();
                for (int i = 0; i < cnt; i++) {
                    AppConfigModel.TabBarItemModel _tabItemModel = appConfigModel.tabBar.list.get(i);
                    String pageName = WMLAppManifest.pageNameFilter(_tabItemModel.pageName);
                    WMLAppManifest.PageModel pageModel = manifest.pageList.get(pageName);
                    // A tab whose page is missing widens the range by one so the next unused item
                    // can take its slot, but never past the list size. Example: 7 items with item
                    // 2 missing: cnt grows to 6 and items 0, 1, 3, 4 and 5 become the five tabs.
                    if (pageModel == null) {
                        //某个tab没找到，顺延取下一个tab
                        if (cnt < appConfigModel.tabBar.list.size()) {
                            cnt++;
                        }
                    } else {
                        // The tab keeps the raw item pageName rather than the filtered one,
                        // together with the resolved page's type and URL and the original item.
                        WMLAppManifest.TabItemModel tabItemModel = new WMLAppManifest.TabItemModel(
                                pageModel.type, _tabItemModel.pageName, pageModel.url, _tabItemModel);
                        tabItemModelList.add(tabItemModel);
                    }
                }
                WMLAppManifest.TabPageModel tabPageModel = new WMLAppManifest.TabPageModel(tabItemModelList, appConfigModel.tabBar);
                tabPageModel.window = defaultWindow;
                // In tab mode the tab container itself becomes the "homePage" entry, so there it
                // is a TabPageModel rather than a single page.
                manifest.tabPageModel = tabPageModel;

                //只有一个首页
                manifest.pageList.put("homePage", tabPageModel);
            }
            result.manifest = manifest;
            return result;
        } catch (Exception e) {
            // Failures from any step, such as a null element in pages, end here and are reported
            // as BAD_APP_CONFIG with no manifest.
            WindmillLog.logError("ManifestInitializer", "loadAppConfig", e);
            LoadResult result = new LoadResult();
            result.errorMsg = WMLError.ErrorType.BAD_APP_CONFIG.errorMsg;
            result.errorCode = e.getMessage();
            return result;
        }
    }
}
