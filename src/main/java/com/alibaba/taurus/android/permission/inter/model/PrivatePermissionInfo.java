/*
 * The state of the notification "private permission" check, as the permission service reports it
 * in the permission_notification trace: flags (1 = yes) for the feature, the first launch, the
 * system notification switch, a targeted system version, whether the tips dialog popped (or why
 * not) and the user's choice; the vendor's detail statuses (banner, lock screen, app control,
 * floating window, others by name); and the overall permission status handed to the caller.
 */
package com.alibaba.taurus.android.permission.inter.model;

import java.util.Map;

public class PrivatePermissionInfo {

    public int isFeatureEnable;
    public int isFirstLaunch;
    public int hasNotificationPermission;
    public int isTargetVersion;
    public int headSubStatus;
    public String headSubStatusValue;
    public int lockScreenStatus;
    public String lockScreenStatusValue;
    public int appControlStatus;
    public int alertWindowStatus;
    public Map<String, Integer> otherPermissionStatus;
    public int isPop;
    public int noPopReason;
    public int userChoice;
    public int permissionStatus;
}
