/*
 * Fast check-in state of one organization kept on the device: whether fast check-in is on for it,
 * and when it last ran and last checked in (ms).
 */
package com.alibaba.lightapp.runtime.fastcheckin.object;

public class FCInfoObject {
    public long orgId;
    public boolean enabled;
    public long lastRunTime;
    public long lastCheckInTime;
}
