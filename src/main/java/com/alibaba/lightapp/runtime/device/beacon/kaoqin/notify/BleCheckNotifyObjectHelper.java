/*
 * Helpers of the bluetooth check-in notices (BleCheckNotifyObject): a notice whose push carries an expiry
 * time ("pushExpireTimestamp", ms) is not shown once that time has passed; 0 means no expiry.
 */
package com.alibaba.lightapp.runtime.device.beacon.kaoqin.notify;

public class BleCheckNotifyObjectHelper {

    public static boolean checkExpire(long expireTimestamp) {
        return expireTimestamp > 0 && System.currentTimeMillis() > expireTimestamp;
    }
}
