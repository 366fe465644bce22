/*
 * 路由URL替换服务: holds the URL rewrite rules that UrlReplaceRegistry registers (keyed by rule name)
 * and rewrites a routed Uri or url with the first rule that matches it.
 */
package com.alibaba.taurus.router;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.UrlReplaceRule;

public class RouterReplaceService {

    /** 已注册的替换规则，key为规则名 */
    public static final Map<String, UrlReplaceRule> replaceRules = new ConcurrentHashMap<>();

    public Uri forUri(Uri uri) {
        for (UrlReplaceRule rule : replaceRules.values()) {
            if (rule.matches(uri)) {
                return rule.rewriteUri(uri);
            }
        }
        return uri;
    }

    public String forString(String url) {
        for (UrlReplaceRule rule : replaceRules.values()) {
            if (rule.matchesUrl(url)) {
                return rule.rewriteUrl(url);
            }
        }
        return url;
    }
}
