/*
 * URL helpers: addParam appends one query parameter (encoded) to a url, keeping its fragment.
 */
package com.alibaba.doraemon.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UrlUtil {

    /** The url with name=value added to its query; an empty url or name gives the url back. */
    public static String addParam(String url, String name, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        String base = url;
        if (hash >= 0) {
            fragment = url.substring(hash);
            base = url.substring(0, hash);
        }
        String separator = base.indexOf('?') >= 0 ? (base.endsWith("?") || base.endsWith("&") ? "" : "&") : "?";
        return base + separator + Uri.encode(name) + "=" + Uri.encode(value == null ? "" : value) + fragment;
    }
}
