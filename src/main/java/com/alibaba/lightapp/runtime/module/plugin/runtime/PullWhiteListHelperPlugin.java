package com.alibaba.lightapp.runtime.module.plugin.runtime;

/**
 * Checks whether a given URL is in a whitelist.
 */
public interface PullWhiteListHelperPlugin {
    boolean inWhite(String url);
}
