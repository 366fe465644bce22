/*
 * Decides whether a page URL is a Weex page and where its bundle comes from. A URL names a Weex
 * bundle with the "_wx_tpl" parameter (the bundle URL) or marks itself with "wh_weex=true" (the
 * page URL is the bundle); "_wx_devtool" marks a Weex devtool link. Such pages open in
 * CommonWeexActivity when the Weex module is there. Weex pages may use the mtop bridge when their
 * bundle belongs to a packaged (HPM) app or is served from the company's own domains.
 */
package com.alibaba.lightapp.runtime.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.weex.WeexInterface;
import com.alibaba.lightapp.runtime.weex.activity.CommonWeexActivity;

public class EntryChooser {

    private static final String PARAM_WX_TPL = "_wx_tpl";
    private static final String PARAM_WH_WEEX = "wh_weex";
    private static final String PARAM_WX_DEVTOOL = "_wx_devtool";
    private static final String[] OWN_DOMAINS = {"dingtalk.com", "dingtalkapps.com"};

    public static boolean checkDevTool(String url) {
        return !TextUtils.isEmpty(query(url, PARAM_WX_DEVTOOL));
    }

    private static boolean isWeexUrl(String url) {
        return !TextUtils.isEmpty(query(url, PARAM_WX_TPL)) || "true".equals(query(url, PARAM_WH_WEEX));
    }

    public static boolean shouldLoadByWeex(String url) {
        return isWeexUrl(url) && WeexInterface.getInterfaceImpl().isSupportWeex();
    }

    /** The bundle named by "_wx_tpl", else the URL itself. */
    public static String getBundleUrl(String url) {
        String tpl = query(url, PARAM_WX_TPL);
        return TextUtils.isEmpty(tpl) ? url : tpl;
    }

    /** scheme://host[:port] of the page URL, or "" when it has no host. */
    public static String getDomainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) {
            return "";
        }
        String domain = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() > 0 ? domain + ":" + uri.getPort() : domain;
    }

    public static boolean isWhiteList(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!TextUtils.isEmpty(HpmAccessor.getInstance().getAppIdByUrl(url))) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        host = host.toLowerCase();
        for (String domain : OWN_DOMAINS) {
            if (host.equals(domain) || host.endsWith("." + domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean startWeexPage(Context context, String url) {
        return startWeexPage(context, url, null);
    }

    /**
     * Opens a Weex page in CommonWeexActivity, passing on the launching intent's extras (app,
     * agent, mini app id, page) with the URL; false when the URL is no Weex page or Weex is not
     * there.
     */
    public static boolean startWeexPage(Context context, String url, Intent from) {
        if (context == null || !shouldLoadByWeex(url)) {
            return false;
        }
        Intent intent = new Intent(context, CommonWeexActivity.class);
        if (from != null) {
            Bundle extras = from.getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        }
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    private static String query(String url, String key) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
