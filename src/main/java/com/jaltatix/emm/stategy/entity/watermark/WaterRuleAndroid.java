/*
 * Bundles the Android watermark settings: an Integer enable value and three nested objects,
 * EffectPage for where the watermark shows, WatermarkStyle for how it looks and WatermarkContent
 * for what text it carries.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印_安卓规则内容
 */
public class WaterRuleAndroid {

  /**
   * Separate from WatermarkCustom.enable, which sits two levels up; this class never reads or
   * combines the two values.
   */
  private Integer enable;
  private EffectPage effectPage;
  private WatermarkStyle watermarkStyle;
  private WatermarkContent watermarkContent;

  public EffectPage getEffectPage() {
    return effectPage;
  }

  public Integer getEnable() {
    return enable;
  }

  public WatermarkContent getWatermarkContent() {
    return watermarkContent;
  }

  public WatermarkStyle getWatermarkStyle() {
    return watermarkStyle;
  }

  public void setEffectPage(EffectPage effectPage) {
    this.effectPage = effectPage;
  }

  public void setEnable(Integer enable) {
    this.enable = enable;
  }

  public void setWatermarkContent(WatermarkContent watermarkContent) {
    this.watermarkContent = watermarkContent;
  }

  public void setWatermarkStyle(WatermarkStyle watermarkStyle) {
    this.watermarkStyle = watermarkStyle;
  }

  @Override
  public String toString() {
    // Embeds each nested object's own toString, printing null for any object that was never set.
    return "WaterRuleAndroid{" +
            "enable=" + enable +
            ", effectPage=" + effectPage +
            ", watermarkStyle=" + watermarkStyle +
            ", watermarkContent=" + watermarkContent +
            '}';
  }
}
