/*
 * The paid meeting functions and limits that a meeting's publish data can grant; key is the
 * function key used to look the function up there (the same keys as ConfFeatureKeys).
 */
package com.alibaba.android.teleconf.mozi.biz.purchase;

public enum ConfBizFunction {
    WaitingRoom("enable_waiting_room"),
    MaxDuration("max_duration"),
    Translation("enable_conf_to_translation"),
    Cohost("enable_conf_to_cohost"),
    Watermark("enable_conf_to_watermark"),
    GroupPhoto("enable_conf_group_photo"),
    ConfLive("enable_conf_to_broadcast"),
    CloudRecord("enable_conf_to_cloudrecording"),
    MaxCameras("max_open_camera"),
    MaxAttendees("max_amount"),
    DialIn("enable_conf_to_dialin"),
    CustomRingtone("enable_custom_call_ringtone"),
    PstnInvite("rcs_call");

    private final String key;

    ConfBizFunction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The channel a purchase guide of this function is opened with (as PrivilegeGuideView builds it). */
    public String getChannel() {
        return "video_ding_meeting_" + key;
    }
}
