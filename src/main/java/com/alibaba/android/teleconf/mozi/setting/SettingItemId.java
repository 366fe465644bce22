/*
 * The items of the meeting settings page.
 */
package com.alibaba.android.teleconf.mozi.setting;

public enum SettingItemId {
    PageLayout,
    FaceBeauty,
    CloudRecord,
    GroupPhoto,
    InternalConf,
    ConfSummary,
    PrivilegeInfo,
    More
}
