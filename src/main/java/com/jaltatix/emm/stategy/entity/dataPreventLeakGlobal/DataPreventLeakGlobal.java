/*
 * The top of the global data-leak-prevention policy tree, wrapping one LeakGlobalRuleContent that
 * leads to LeakGlobalAndroid. toString nests each level's own toString output.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal;

/**
 * 防数据泄漏_全局策略
 */
public class DataPreventLeakGlobal {

  private LeakGlobalRuleContent ruleContent;

  public LeakGlobalRuleContent getRuleContent() {
    return ruleContent;
  }

  public void setRuleContent(LeakGlobalRuleContent ruleContent) {
    this.ruleContent = ruleContent;
  }

  @Override
  public String toString() {
    return "DataPreventLeakGlobal{" +
            "ruleContent=" + ruleContent +
            '}';
  }
}
