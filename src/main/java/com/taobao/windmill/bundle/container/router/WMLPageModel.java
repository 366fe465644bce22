/*
 * Describes one routed page. The private constructor splits an entered URL into a scheme-less page
 * name, the path with query, the raw query and a JSON map of query parameters. PageModelBuilder
 * then attaches the manifest entry that supplies the page type, URL, window settings and fallback
 * H5 URL. Only the builder can create instances, and the getters that read the manifest entry need
 * resolvePage or buildWeexPage to have set it first; before that they throw NullPointerException.
 */
package com.taobao.windmill.bundle.container.router;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.bundle.container.core.AppConfigModel;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;

import java.io.Serializable;
import java.util.Set;

import taurus.DowngradeChecker;

public class WMLPageModel implements Serializable {
    public boolean isHomePage;
    private WMLAppManifest.PageModel mPageModel;
    private String mOrgUrl;
    private String mPageName;
    private String mPathWithQuery;
    private String mQuery;
    private String mScheme;
    private JSONObject mParameter;


    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    private WMLPageModel(String orgUrl) {
        mOrgUrl = orgUrl;
        Uri uri = Uri.parse(orgUrl);
        mQuery = uri.getEncodedQuery();
        mScheme = uri.getScheme();
        mPageName = orgUrl;
        if (!TextUtils.isEmpty(mScheme)) {
            mPageName =
                    uri.buildUpon().scheme("").build().toString().replaceFirst("://", "").replaceFirst(":/", "");
            mPathWithQuery = mPageName;
        } else {
            mPathWithQuery = mPageName;
        }
        // With a query, the page name drops it and mPathWithQuery keeps it. For example,
        // "pages/index?id=3" gives the name "pages/index" and the parameters {"id":"3"}, each name
        // mapped to its first value.
        if (!TextUtils.isEmpty(mQuery)) {
            Uri pageUri = Uri.parse(mPageName);
            Uri uri1 = pageUri.buildUpon().clearQuery().build();
            mPageName = uri1.toString();
            mParameter = new JSONObject();
            // 参数取自清除查询串之前的地址
            Set<String> set = pageUri.getQueryParameterNames();
            for (String s : set) {
                mParameter.put(s, pageUri.getQueryParameter(s));
            }

        }
    }

    public void setCustomAnimations(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public int getPopEnterAnim() {
        return popEnterAnim;
    }

    public int getPopExitAnim() {
        return popExitAnim;
    }

    /**
     * Serialises the page as url, which is the page name without its query, plus param only when
     * the entered URL had a query.
     */
    public JSONObject toJsonObj() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", getPageName());
        if (mParameter != null) {
            jsonObject.put("param", mParameter);
        }
        return jsonObject;
    }

    private void setPageModel(WMLAppManifest.PageModel pageModel) {
        mPageModel = pageModel;
    }

    public WMLAppManifest.PageType getPageType() {
        return mPageModel.type;
    }

    public String getPageName() {
        return mPageName;
    }

    public String getPageUrl() {
        return mPageModel.url;
    }

    public String getEnterUrl() {
        return mPathWithQuery;
    }

    /**
     * Re-applies the entered raw query, still encoded, to the manifest URL, replacing any query
     * that URL already had.
     */
    public String getEnterPageUrl() {
        if (!TextUtils.isEmpty(mQuery)) {
            return Uri.parse(getPageUrl()).buildUpon().encodedQuery(mQuery).build().toString();
        }
        return getPageUrl();
    }

    public AppConfigModel.WindowModel getWindow() {
        return mPageModel.window;
    }

    public String getDowngradeUrl() {
        return mPageModel.h5Url;
    }


    public static class PageModelBuilder {
        private final WMLPageModel page;

        public PageModelBuilder(String orgUrl) {
            page = new WMLPageModel(orgUrl);
        }

        /**
         * Looks the page up by its query-less name and returns null when the manifest is missing
         * or has no matching page. On a forced or checker-decided downgrade with a non-empty
         * h5Url, the PageModel returned by the manifest is modified directly: its type becomes H5
         * and its url becomes that h5Url.
         */
        public WMLPageModel resolvePage(Activity activity,  WMLAppManifest manifest, boolean isDowngrade) {
            if (manifest != null) {
                WMLAppManifest.PageModel pageModel = manifest.findPageByPageName(page.getPageName());
                if (pageModel != null) {
                    if (isDowngrade || DowngradeChecker.shouldDowngrade(activity, pageModel)) {
                        if (!TextUtils.isEmpty(pageModel.h5Url)) {
                            pageModel.type = WMLAppManifest.PageType.H5;
                            pageModel.url = pageModel.h5Url;
                        }
                    }
                    page.setPageModel(pageModel);
                    return page;
                }
            }
            return null;
        }

        /**
         * Skips the manifest and makes a WEEX page whose two URL arguments are both the original
         * entered URL, query included.
         */
        public WMLPageModel buildWeexPage() {
            WMLAppManifest.PageModel pageModel =
                    new WMLAppManifest.PageModel(WMLAppManifest.PageType.WEEX, page.mOrgUrl, page.mOrgUrl);
            page.setPageModel(pageModel);
            return page;
        }
    }
}
