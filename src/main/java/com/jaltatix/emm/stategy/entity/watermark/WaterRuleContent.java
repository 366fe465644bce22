/*
 * Links WatermarkCustom to its only platform section, WaterRuleAndroid. toString embeds that
 * object's output, or null if it is unset.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印_规则内容
 */
public class WaterRuleContent {

  private WaterRuleAndroid android;

  public WaterRuleAndroid getAndroid() {
    return android;
  }

  public void setAndroid(WaterRuleAndroid android) {
    this.android = android;
  }

  @Override
  public String toString() {
    return "WaterRuleContent{" +
            "android=" + android +
            '}';
  }
}
