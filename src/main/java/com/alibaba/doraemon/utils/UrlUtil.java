/*
 * URL helpers: addParam appends one query parameter (encoded) to a url, keeping its fragment;
 * isCommonUrl tells an http(s) URL from media ids and local paths; getSimpleParams reads a url's
 * query parameters.
 */
package com.alibaba.doraemon.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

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

    /** True for an http or https URL. */
    public static boolean isCommonUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String lower = url.trim().toLowerCase();
        return lower.startsWith("http://") || lower.startsWith("https://");
    }

    /** The url's query parameters, name to (decoded) value, the first value of each; none gives an empty map. */
    public static HashMap<String, String> getSimpleParams(String url) {
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            return params;
        }
        return params;
    }
}
