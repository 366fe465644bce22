/*
 * Subclass of AccountInterface that adds a single piece of state, a RawConfig reference:
 * setRawConfig stores it and getRawConfig returns it, null until the first set.
 */
package com.alibaba.android.dingtalk.userbase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class AccountInterface$$Impl extends AccountInterface implements RawConfigAware {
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
