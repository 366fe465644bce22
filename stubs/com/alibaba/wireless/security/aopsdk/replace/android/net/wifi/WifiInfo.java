/*
 * Stand-in for the maker's privacy AOP SDK: WifiInfo.getMacAddress run through AopManager.
 */
package com.alibaba.wireless.security.aopsdk.replace.android.net.wifi;

import com.alibaba.wireless.security.aopsdk.AopManager;

public class WifiInfo {

    public static String getMacAddress(android.net.wifi.WifiInfo info) {
        return AopManager.getInstance().invokeUnchecked("android.net.wifi.WifiInfo.getMacAddress()", info, null,
                info::getMacAddress);
    }
}
