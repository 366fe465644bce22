/*
 * Subclass of UserEngineInterface adding one RawConfig field, assigned by setRawConfig and
 * returned by getRawConfig, null until assigned.
 */
package com.alibaba.android.dingtalk.userbase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class UserEngineInterface$$Impl extends UserEngineInterface implements RawConfigAware {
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
