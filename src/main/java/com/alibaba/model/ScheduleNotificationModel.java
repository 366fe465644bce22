/*
 * Payload of a "calendar" notification window: the reminder's title and the mobile URL of the
 * schedule, whose "id" query parameter identifies the schedule.
 */
package com.alibaba.model;

public class ScheduleNotificationModel {
    private String title;
    private String mobileUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }
}
