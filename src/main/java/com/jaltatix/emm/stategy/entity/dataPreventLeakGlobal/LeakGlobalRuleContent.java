/*
 * The middle level of the global leak-prevention tree, linking DataPreventLeakGlobal to its only
 * platform section, LeakGlobalAndroid, which stays null until setAndroid runs.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal;

/**
 * 防数据泄漏_防泄漏_全局策略规则内容
 */
public class LeakGlobalRuleContent {

  private LeakGlobalAndroid android;

  public LeakGlobalAndroid getAndroid() {
    return android;
  }

  public void setAndroid(LeakGlobalAndroid android) {
    this.android = android;
  }

  @Override
  public String toString() {
    return "LeakGlobalRuleContent{" +
            "android=" + android +
            '}';
  }
}
