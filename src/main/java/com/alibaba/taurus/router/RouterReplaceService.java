/*
 * 路由URL替换服务: holds the URL rewrite rules that UrlReplaceRegistry registers, keyed by the
 * rule's name; Router.build applies them to each path or Uri it is given.
 */
package com.alibaba.taurus.router;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.UrlReplaceRule;

public class RouterReplaceService {

    /** 已注册的替换规则，key为规则名 */
    public static final Map<String, UrlReplaceRule> replaceRules = new ConcurrentHashMap<>();
}
