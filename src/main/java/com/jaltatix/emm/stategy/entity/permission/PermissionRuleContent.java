/*
 * Links PermissionCustom to PermissionAndroid. It has no toString override, so it prints in
 * Object's default form.
 */
package com.jaltatix.emm.stategy.entity.permission;

/**
 * 权限限制_策略规则内容
 */
public class PermissionRuleContent {

  private PermissionAndroid android;

  public PermissionAndroid getAndroid() {
    return android;
  }

  public void setAndroid(PermissionAndroid android) {
    this.android = android;
  }
}
