/*
 * Subclass of UserEngineInterface adding one RawConfig field, assigned by setRawConfig and
 * returned by getRawConfig, null until assigned, and answering the current uid: the user signed
 * in on the long link (AuthService's open id), 0 when nobody is; and the current nick: the name
 * of the login user (UserLookupService), null before it is known.
 */
package com.alibaba.android.dingtalk.userbase;

import com.alibaba.taurus.user.interfaze.model.User;
import com.alibaba.wukong.auth.AuthService;

import taurus.RawConfig;
import taurus.RawConfigAware;
import taurus.ServiceLocator2;
import taurus.UserLookupService;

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

  @Override
  public String getCurrentNick() {
    UserLookupService users = ServiceLocator2.get(UserLookupService.class);
    User user = users != null ? users.getLoginUser() : null;
    return user != null ? user.name : null;
  }
}
