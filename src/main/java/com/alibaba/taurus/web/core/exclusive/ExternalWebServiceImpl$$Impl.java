/*
 * Extends ExternalWebServiceImpl only to hold a RawConfig that is set and read back unchanged
 * through the RawConfigAware methods.
 */
package com.alibaba.taurus.web.core.exclusive;

import taurus.RawConfig;
import taurus.RawConfigAware;

public class ExternalWebServiceImpl$$Impl extends ExternalWebServiceImpl implements RawConfigAware {

  private RawConfig rawConfig;


  @Override
  public void setRawConfig(RawConfig rawConfig) {
    this.rawConfig = rawConfig;
  }


  @Override
  public RawConfig getRawConfig() {
    return rawConfig;
  }
  
}
