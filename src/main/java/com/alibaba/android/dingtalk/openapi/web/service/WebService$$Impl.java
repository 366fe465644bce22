/*
 * Implements WebService with two startUrl overloads that do nothing and an isEmpty that always
 * returns true. It also keeps the RawConfig handed to setRawConfig and returns it from
 * getRawConfig.
 */
package com.alibaba.android.dingtalk.openapi.web.service;

import android.app.Activity;

import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.SlotProvider;

public class WebService$$Impl implements WebService, RawConfigAware, SlotProvider {

    private RawConfig rawConfig;

    @Override
    public void startUrl(String paramsJson) {

    }

    @Override
    public void startUrl(Activity activity, String param) {

    }

    @Override
    public void setRawConfig(RawConfig rawConfig) {
        this.rawConfig = rawConfig;
    }

    @Override
    public RawConfig getRawConfig() {
        return this.rawConfig;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
