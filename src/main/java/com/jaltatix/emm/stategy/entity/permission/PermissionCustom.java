/*
 * The top of the permission policy tree: an Integer enable value plus a PermissionRuleContent that
 * leads to PermissionAndroid.
 */
package com.jaltatix.emm.stategy.entity.permission;

/**
 * 权限限制_自定义策略规则
 */
public class PermissionCustom {

  private Integer enable;

  private PermissionRuleContent ruleContent;

  public Integer getEnable() {
    return enable;
  }

  public PermissionRuleContent getRuleContent() {
    return ruleContent;
  }

  public void setEnable(Integer enable) {
    this.enable = enable;
  }

  public void setRuleContent(PermissionRuleContent ruleContent) {
    this.ruleContent = ruleContent;
  }

  @Override
  public String toString() {
    // ruleContent prints as a class name and hash code, because PermissionRuleContent has no
    // toString override.
    return "PermissionCustom{" +
            "ruleContent=" + ruleContent +
            ", enable=" + enable +
            '}';
  }
}
