/*
 * Adds a RawConfig slot to MainBundle; getRawConfig returns whatever setRawConfig last stored, or
 * null before that.
 */
package com.jaltatix.bundle;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class MainBundle$$Impl extends MainBundle implements RawConfigAware {
  private RawConfig mRawConfig;

  @Override
  public void setRawConfig(RawConfig rawConfig) {
    this.mRawConfig = rawConfig;
  }

  @Override
  public RawConfig getRawConfig() {
    return this.mRawConfig;
  }
}
