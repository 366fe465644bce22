/*
 * Whether the plugin manager keeps one instance of a plugin (CACHE) or makes a new one each time it
 * is resolved (NO_CACHE).
 */
package com.alibaba.dingtalk.dingtalkframework.api.plugin;

public enum PluginCacheType {
    NO_CACHE,
    CACHE
}
