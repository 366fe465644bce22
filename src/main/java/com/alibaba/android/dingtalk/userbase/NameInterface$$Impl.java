/*
 * Subclass of NameInterface that keeps a RawConfig reference, set through setRawConfig and
 * returned by getRawConfig, null before any set.
 */
package com.alibaba.android.dingtalk.userbase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class NameInterface$$Impl extends NameInterface implements RawConfigAware {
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
