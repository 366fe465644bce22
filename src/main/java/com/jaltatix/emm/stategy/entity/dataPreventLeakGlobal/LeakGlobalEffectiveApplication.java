/*
 * Collects app IDs and H5 hosts from two comma-separated strings into one list, appListAndH5List.
 * Each setter appends to that list, and nothing here ever clears it.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 防数据泄漏-禁止打开第三方应用（白名单）
 */
public class LeakGlobalEffectiveApplication {
  private List<String> appListAndH5List = new ArrayList<>();
  private String appletId;
  private String h5Hosts;

  public List<String> getAppListAndH5List() {
    // Returns the live list itself, not a copy.
    return appListAndH5List;
  }

  public String getAppletId() {
    return appletId;
  }

  public String getH5Hosts() {
    return h5Hosts;
  }

  public void setAppletId(String appletId) {
    this.appletId=appletId;
    // A null appletId appends nothing. Calling setAppletId("a,b") and then setH5Hosts("h") leaves the
    // list as [a, b, h], and calling a setter again appends its parts a second time.
    if (appletId != null) {
      String[] ss = appletId.split(",");
      appListAndH5List.addAll(Arrays.asList(ss));
    }
  }

  public void setH5Hosts(String h5Hosts) {
    this.h5Hosts = h5Hosts;
    if (h5Hosts != null) {
      String[] ss = h5Hosts.split(",");
      appListAndH5List.addAll(Arrays.asList(ss));
    }
  }
}
