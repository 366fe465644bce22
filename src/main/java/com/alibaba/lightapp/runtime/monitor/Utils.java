/*
 * URL helpers of the runtime's monitors (AlarmManager, WebLogger, BlankPageDetector): whether a
 * page is one of the company's own (host under dingtalk.com, logged in full), the masked form of
 * any other page's url (query and fragment, which carry codes and user data, dropped), and the
 * path of a url for the alarm's absolutePath field.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;

public class Utils {

    private static final String OWN_DOMAIN = "dingtalk.com";

    public static boolean urlEndsWithDingtalk(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase();
        return host.equals(OWN_DOMAIN) || host.endsWith("." + OWN_DOMAIN);
    }

    public static String urlDesensitization(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }

    public static String getAbsolutePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        return path == null ? "" : path;
    }
}
