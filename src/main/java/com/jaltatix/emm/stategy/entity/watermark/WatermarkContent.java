/*
 * Chooses the watermark text: a free custom string plus three Integer switches for including the
 * phone number, username and job number.
 */
package com.jaltatix.emm.stategy.entity.watermark;

/**
 * 全局水印_规则内容_显示内容
 */
public class WatermarkContent {

  /**
   * The only String field; unlike the switches it carries text, and toString wraps it in single
   * quotes.
   */
  private String customCopy;
  /**
   * Each switch is a boxed Integer that stays null until set, so code reading it must check for
   * null before unboxing.
   */
  private Integer enablePhoneNumber;
  private Integer enableUsername;
  private Integer enableJobNumber;

  public String getCustomCopy() {
    return customCopy;
  }

  public Integer getEnableJobNumber() {
    return enableJobNumber;
  }

  public Integer getEnablePhoneNumber() {
    return enablePhoneNumber;
  }

  public Integer getEnableUsername() {
    return enableUsername;
  }

  public void setCustomCopy(String customCopy) {
    this.customCopy = customCopy;
  }

  public void setEnableJobNumber(Integer enableJobNumber) {
    this.enableJobNumber = enableJobNumber;
  }

  public void setEnablePhoneNumber(Integer enablePhoneNumber) {
    this.enablePhoneNumber = enablePhoneNumber;
  }

  public void setEnableUsername(Integer enableUsername) {
    this.enableUsername = enableUsername;
  }

  @Override
  public String toString() {
    return "WatermarkContent{" +
            "customCopy='" + customCopy + '\'' +
            ", enablePhoneNumber=" + enablePhoneNumber +
            ", enableUsername=" + enableUsername +
            ", enableJobNumber=" + enableJobNumber +
            '}';
  }
}
