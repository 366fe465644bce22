/*
 * Subclass of FeatureSwitchInterface whose only addition is a RawConfig field, written by
 * setRawConfig and read by getRawConfig, null until set.
 */
package com.alibaba.android.dingtalk.userbase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class FeatureSwitchInterface$$Impl extends FeatureSwitchInterface implements RawConfigAware {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig config) {
    mRawConfig = config;
  }

  @Override
  public RawConfig getRawConfig() {
    return mRawConfig;
  }
}
