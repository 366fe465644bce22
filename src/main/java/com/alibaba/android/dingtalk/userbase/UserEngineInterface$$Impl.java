/*
 * Subclass of UserEngineInterface adding one RawConfig field, assigned by setRawConfig and
 * returned by getRawConfig, null until assigned, and answering the current uid: the user signed
 * in on the long link (AuthService's open id), 0 when nobody is.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.wukong.auth.AuthService;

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

  @Override
  public long getCurrentUid() {
    return AuthService.getInstance().getOpenId();
  }
}
