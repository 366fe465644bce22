/*
 * Adds a RawConfig holder to TelConfProjectionImpl so that a configuration can be set and read
 * back.
 */
package com.alibaba.android.teleconf.impls;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class TelConfProjectionImpl$$Impl extends TelConfProjectionImpl implements RawConfigAware {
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
