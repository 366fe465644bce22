/*
 * The form of SearchImpl that ServiceRegistry3 builds for "module_search_impl": it adds the RawConfig slot that the
 * plug-in manager fills through setRawConfig; getRawConfig returns it, or null before it is set.
 */
package com.alibaba.taurus.dingtalkadapter.search;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class SearchImpl$$Impl extends SearchImpl implements RawConfigAware {

    private RawConfig rawConfig;

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return rawConfig;
    }
}
