/*
 * Where a live broadcast was started from; value is the name passed to the live page.
 */
package com.alibaba.android.dingtalk.livebase.model;

public enum StartLiveFrom {
    GROUP("group"),
    MEETING_HOME_PAGE("meeting_home_page");

    public final String value;

    StartLiveFrom(String value) {
        this.value = value;
    }
}
