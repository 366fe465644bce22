/*
 * Adds a RawConfig holder to the watermark service: setRawConfig stores the config and
 * getRawConfig returns it, null until set.
 */
package com.alibaba.taurus.security.core;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class SecurityWatermarkServiceImpl$$Impl extends SecurityWatermarkServiceImpl implements RawConfigAware {
   private RawConfig rawConfig;

   @Override
   public void setRawConfig(RawConfig rawConfig) {
      this.rawConfig = rawConfig;
   }

   @Override
   public RawConfig getRawConfig() {
      return this.rawConfig;
   }
}
