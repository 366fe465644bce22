/*
 * The top of the device jailbreak/root policy tree, pairing an Integer enable value with a
 * DeviceRuleContent that leads to DeviceRootAndroid. toString prints ruleContent before enable.
 */
package com.jaltatix.emm.stategy.entity.deviceRoot;

/**
 * 设备越狱/ROOT_自定义策略规则
 */
public class DeviceRootCustom {

  private Integer enable;

  private DeviceRuleContent ruleContent;

  public Integer getEnable() {
    return enable;
  }

  public DeviceRuleContent getRuleContent() {
    return ruleContent;
  }

  public void setEnable(Integer enable) {
    this.enable = enable;
  }

  public void setRuleContent(DeviceRuleContent ruleContent) {
    this.ruleContent = ruleContent;
  }

  @Override
  public String toString() {
    return "DeviceRootCustom{" +
            "ruleContent=" + ruleContent +
            ", enable=" + enable +
            '}';
  }
}
