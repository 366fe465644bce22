package com.alibaba.lightapp.runtime.module.plugin.runtime;

/**
 * Provides the URL used by the WPK configuration.
 */
public interface WPKConfigPlugin {

    String getWPKUrl();
}
