/*
 * Takes over storing a sync unit's minimum create time: when one is registered with
 * SyncMinCreateTimeManager, the throttled value goes here instead of to the preferences.
 */
package com.alibaba.wukong.sync;

public interface MinCreateTimeProcess {

    void syncMinCreateTimeUpdate(String unit, long minCreateTime);
}
