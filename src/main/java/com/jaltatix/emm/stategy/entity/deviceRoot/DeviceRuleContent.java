/*
 * Links DeviceRootCustom to its only platform section, DeviceRootAndroid. The android field stays
 * null until setAndroid runs, and toString then prints null for it.
 */
package com.jaltatix.emm.stategy.entity.deviceRoot;

/**
 * 设备越狱/ROOT_自定义策略规则内容
 */
public class DeviceRuleContent {

  private DeviceRootAndroid android;

  public DeviceRootAndroid getAndroid() {
    return android;
  }

  public void setAndroid(DeviceRootAndroid android) {
    this.android = android;
  }

  @Override
  public String toString() {
    return "DeviceRuleContent{" +
            "android=" + android +
            '}';
  }
}
