/*
 * Subclass of SFSettingMenu that stores a RawConfig and uses it to answer getSortIndex from the
 * "sort" slot.
 */
package com.garsadex.sandbox.bundle;

import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;
import com.alibaba.dingtalk.dingtalkframework.api.slot.SlotDefaultValue;

import taurus.ConfigReader;
import taurus.RawConfig;
import taurus.RawConfigAware;

public class SFSettingMenu$$Impl extends SFSettingMenu implements RawConfigAware  {
    private RawConfig mRawConfig;
    
    @Override
    public void setRawConfig(RawConfig config) {
        mRawConfig = config;
    }

    @Override
    public RawConfig getRawConfig() {
        return mRawConfig;
    }

    @Override
    @Slot(defaultValue=SlotDefaultValue.EMPTY, description="", value="sort")
    public Integer getSortIndex() {
        RawConfig config = mRawConfig;

        // With no config set the result is null; otherwise it is the "sort" entry, read with this
        // object wrapped by ConfigReader.of.
        return config == null ? null : config.getInteger("sort", ConfigReader.of(this));
    }
}
