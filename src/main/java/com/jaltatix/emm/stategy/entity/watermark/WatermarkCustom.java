/*
 * The top of the global watermark policy tree: an Integer enable value plus a WaterRuleContent
 * that leads to WaterRuleAndroid and its page, style and content objects.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印策略
 */
public class WatermarkCustom {
  private Integer enable;
  private WaterRuleContent ruleContent;

  public Integer getEnable() {
    return enable;
  }

  public WaterRuleContent getRuleContent() {
    return ruleContent;
  }

  public void setEnable(Integer enable) {
    this.enable = enable;
  }

  public void setRuleContent(WaterRuleContent ruleContent) {
    this.ruleContent = ruleContent;
  }

  @Override
  public String toString() {
    return "WatermarkCustom{" +
            "ruleContent=" + ruleContent +
            ", enable=" + enable +
            '}';
  }
}
