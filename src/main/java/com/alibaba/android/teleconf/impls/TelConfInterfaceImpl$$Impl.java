/*
 * Extends TelConfInterfaceImpl with a RawConfig holder: setRawConfig stores the value,
 * getRawConfig returns it, null until set.
 */
package com.alibaba.android.teleconf.impls;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class TelConfInterfaceImpl$$Impl extends TelConfInterfaceImpl implements RawConfigAware {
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
