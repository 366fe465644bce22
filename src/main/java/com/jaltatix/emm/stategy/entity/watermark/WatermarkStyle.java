/*
 * Describes how the watermark is drawn: font color as a String and seven Integer settings for
 * size, style, density, transparency, horizontal and vertical spacing, and tilt angle. No setter
 * checks a range, so any Integer or null is stored exactly as given. The object hangs off
 * WaterRuleAndroid as its watermarkStyle.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印_规则内容_显示样式
 */
public class WatermarkStyle {

  /**
   * The only String field; its format is neither parsed nor checked here.
   */
  private String fontColor;
  private Integer fontSize;
  private Integer fontStyle;  //枚举值
  private Integer showDensity; //枚举值
  private Integer transparency;  //枚举值
  /**
   * The spacing and tilt values are plain Integers, and nothing here limits their sign or size.
   */
  private Integer leftAndRightSpacing;
  private Integer upAndDownSpacing;
  private Integer tiltAngle;

  public String getFontColor() {
    return fontColor;
  }

  public Integer getFontSize() {
    return fontSize;
  }

  public Integer getFontStyle() {
    return fontStyle;
  }

  public Integer getLeftAndRightSpacing() {
    return leftAndRightSpacing;
  }

  public Integer getShowDensity() {
    return showDensity;
  }

  public Integer getTiltAngle() {
    return tiltAngle;
  }

  public Integer getTransparency() {
    return transparency;
  }

  public Integer getUpAndDownSpacing() {
    return upAndDownSpacing;
  }

  public void setFontColor(String fontColor) {
    this.fontColor = fontColor;
  }

  public void setFontSize(Integer fontSize) {
    this.fontSize = fontSize;
  }

  public void setFontStyle(Integer fontStyle) {
    this.fontStyle = fontStyle;
  }

  public void setLeftAndRightSpacing(Integer leftAndRightSpacing) {
    this.leftAndRightSpacing = leftAndRightSpacing;
  }

  public void setShowDensity(Integer showDensity) {
    this.showDensity = showDensity;
  }

  public void setTiltAngle(Integer tiltAngle) {
    this.tiltAngle = tiltAngle;
  }

  public void setTransparency(Integer transparency) {
    this.transparency = transparency;
  }

  public void setUpAndDownSpacing(Integer upAndDownSpacing) {
    this.upAndDownSpacing = upAndDownSpacing;
  }

  @Override
  public String toString() {
    // Wraps fontColor in single quotes and prints the rest bare, in declaration order, so a new
    // field must also be added here before it appears in logged output.
    return "WatermarkStyle{" +
            "fontColor='" + fontColor + '\'' +
            ", fontSize=" + fontSize +
            ", fontStyle=" + fontStyle +
            ", showDensity=" + showDensity +
            ", transparency=" + transparency +
            ", leftAndRightSpacing=" + leftAndRightSpacing +
            ", upAndDownSpacing=" + upAndDownSpacing +
            ", tiltAngle=" + tiltAngle +
            '}';
  }
}
