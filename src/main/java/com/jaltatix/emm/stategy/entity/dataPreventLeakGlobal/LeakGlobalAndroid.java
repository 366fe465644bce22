/*
 * Holds the Android settings of the global leak-prevention policy: three Integer flags plus a
 * nested LeakGlobalProhibitOpenThirdApp object that carries the ban-all value and the whitelist
 * string. All fields are boxed, so each stays null until its setter runs and must be null-checked
 * before unboxing.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal;

/**
 * 防数据泄漏_防泄漏_全局策略_安卓规则内容
 */
public class LeakGlobalAndroid {

  private Integer prohibitCopyAndPaste;
  private Integer prohibitDocsOpenedWithOther;
  /**
   * A nested object rather than a flag. Its toString is embedded in this class's toString, which
   * prints null when it is unset.
   */
  private LeakGlobalProhibitOpenThirdApp prohibitOpenThirdApp;
  private Integer prohibitScreenshots;

  public Integer getProhibitCopyAndPaste() {
    return prohibitCopyAndPaste;
  }

  public Integer getProhibitDocsOpenedWithOther() {
    return prohibitDocsOpenedWithOther;
  }

  public LeakGlobalProhibitOpenThirdApp getProhibitOpenThirdApp() {
    return prohibitOpenThirdApp;
  }

  public Integer getProhibitScreenshots() {
    return prohibitScreenshots;
  }

  public void setProhibitCopyAndPaste(Integer prohibitCopyAndPaste) {
    this.prohibitCopyAndPaste = prohibitCopyAndPaste;
  }

  public void setProhibitDocsOpenedWithOther(Integer prohibitDocsOpenedWithOther) {
    this.prohibitDocsOpenedWithOther = prohibitDocsOpenedWithOther;
  }

  public void setProhibitOpenThirdApp(LeakGlobalProhibitOpenThirdApp prohibitOpenThirdApp) {
    this.prohibitOpenThirdApp = prohibitOpenThirdApp;
  }

  public void setProhibitScreenshots(Integer prohibitScreenshots) {
    this.prohibitScreenshots = prohibitScreenshots;
  }

  @Override
  public String toString() {
    // Prints prohibitScreenshots first, so the output order differs from the order in which the
    // fields are declared.
    return "LeakGlobalAndroid{" +
            "prohibitScreenshots=" + prohibitScreenshots +
            ", prohibitCopyAndPaste=" + prohibitCopyAndPaste +
            ", prohibitDocsOpenedWithOther=" + prohibitDocsOpenedWithOther +
            ", prohibitOpenThirdApp=" + prohibitOpenThirdApp +
            '}';
  }
}
