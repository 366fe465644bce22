/*
 * Stand-in for the maker's privacy AOP SDK: InetAddress.getHostAddress run through AopManager.
 */
package com.alibaba.wireless.security.aopsdk.replace.java.net;

import com.alibaba.wireless.security.aopsdk.AopManager;

public class InetAddress {

    public static String getHostAddress(java.net.InetAddress address) {
        return AopManager.getInstance().invokeUnchecked("java.net.InetAddress.getHostAddress()", address, null,
                address::getHostAddress);
    }
}
