/*
 * Stand-in for the maker's privacy AOP SDK: NetworkInterface.getHardwareAddress run through
 * AopManager.
 */
package com.alibaba.wireless.security.aopsdk.replace.java.net;

import com.alibaba.wireless.security.aopsdk.AopManager;

import java.net.SocketException;

public class NetworkInterface {

    public static byte[] getHardwareAddress(java.net.NetworkInterface ni) throws SocketException {
        try {
            return AopManager.getInstance().invoke("java.net.NetworkInterface.getHardwareAddress()", ni, null,
                    ni::getHardwareAddress);
        } catch (SocketException | RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new SocketException(e.getMessage());
        }
    }
}
