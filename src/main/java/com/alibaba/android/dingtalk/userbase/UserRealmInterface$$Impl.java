/*
 * Subclass of UserRealmInterface that only stores a RawConfig: setRawConfig saves the reference
 * and getRawConfig returns it, null until saved.
 */
package com.alibaba.android.dingtalk.userbase;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class UserRealmInterface$$Impl extends UserRealmInterface implements RawConfigAware {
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
