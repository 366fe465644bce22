/*
 * Settings for opening third-party apps: a boxed ban-all flag and an allow-list. The allow-list is
 * kept as one raw string and is never split here. Both fields are null until set.
 */
package com.jaltatix.emm.stategy.entity.dataPreventLeakCustom;

public class LeakCustomProhibitOpenThirdApp {

    private Integer prohibitOpenThirdAppBanAll;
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
}
