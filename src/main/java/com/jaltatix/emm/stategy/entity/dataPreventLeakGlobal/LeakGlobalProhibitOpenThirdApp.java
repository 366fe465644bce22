/*
 * Holds the rule for opening third-party apps within the Android leak-prevention settings: an
 * Integer ban-all value and a whitelist kept as one raw String.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal;

/**
 * 防数据泄漏-禁止打开第三方应用
 */
public class LeakGlobalProhibitOpenThirdApp {

  private Integer prohibitOpenThirdAppBanAll;
  /**
   * Kept as a single unparsed String, and nothing in this class splits or checks it.
   */
  private String prohibitOpenThirdAppWhiteList;

  public Integer getProhibitOpenThirdAppBanAll() {
    return prohibitOpenThirdAppBanAll;
  }

  public String getProhibitOpenThirdAppWhiteList() {
    return prohibitOpenThirdAppWhiteList;
  }

  public void setProhibitOpenThirdAppBanAll(Integer prohibitOpenThirdAppBanAll) {
    this.prohibitOpenThirdAppBanAll = prohibitOpenThirdAppBanAll;
  }

  public void setProhibitOpenThirdAppWhiteList(String prohibitOpenThirdAppWhiteList) {
    this.prohibitOpenThirdAppWhiteList = prohibitOpenThirdAppWhiteList;
  }

  @Override
  public String toString() {
    // Wraps the whitelist in single quotes so that leading or trailing spaces show up, while the
    // Integer prints bare.
    return "LeakGlobalProhibitOpenThirdApp{" +
            "prohibitOpenThirdAppBanAll=" + prohibitOpenThirdAppBanAll +
            ", prohibitOpenThirdAppWhiteList='" + prohibitOpenThirdAppWhiteList + '\'' +
            '}';
  }
}
