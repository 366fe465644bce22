/*
 * Stand-in for the maker's IP stack detector: a(): whether the device has an IPv4 route, b():
 * whether it has an IPv6 route, read from its network interfaces.
 */
package com.aliyun.ams.ipdetector;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class UdpConnectType {

    private static boolean has(Class<? extends InetAddress> type) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (type.isInstance(address) && !address.isLinkLocalAddress()) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    public static boolean a() {
        return has(Inet4Address.class);
    }

    public static boolean b() {
        return has(Inet6Address.class);
    }
}
