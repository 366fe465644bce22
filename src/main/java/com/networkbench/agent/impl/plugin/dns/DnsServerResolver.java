/*
 * Resolves the device's configured DNS server addresses as plain address strings. Below API level
 * 26 it reads the system properties net.dns1 to net.dns4 through reflection on
 * android.os.SystemProperties, dropping empty, address-less and repeated entries. From level 26,
 * or when that yields nothing, it asks the fallback, which returns null, so getDnsServers ends
 * with a fixed single address.
 */
package com.networkbench.agent.impl.plugin.dns;

import android.os.Build;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 系统dns服务器解析
 */
public final class DnsServerResolver {
    private static final String IFRAME_PREFIX = "<iframe src=\"";
    private static final String PHP_SUFFIX = ".php";
    private static final String TR_TAG = "<tr>";
    private static final String TABLE_CLOSE_TAG = "</table>";

    /**
     * dns服务器列表
     */
    public static String[] getDnsServers() {
        String[] ret = null;
        InetAddress[] dnsList = findDnsByReflection();
        if (dnsList == null) {
            dnsList = findDnsFallback();
            if (dnsList == null) {
                // With no list from either source the caller still gets a one-element array, never
                // null.
                return new String[]{"119.29.29.29"};
            }
        }
        ret = new String[dnsList.length];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = dnsList[i].toString();
            if (ret[i].indexOf('/') == 0) {
                ret[i] = ret[i].substring(1);
            }
        }
        return ret;
    }

    /**
     * dns服务器第一个
     */
    public static String getPrimaryDnsServer() {
        InetAddress[] dnsList = findDnsByReflection();
        if (dnsList == null) {
            dnsList = findDnsFallback();
        }
        if (dnsList != null && dnsList.length > 0) {
            String address = dnsList[0].toString();
            // Only an address without a hostname part is returned, stripped of its slash;
            // every other path ends in "".
            if (address.indexOf('/') == 0) {
                return address.substring(1);
            }
        }
        return "";
    }

    private static InetAddress[] findDnsByReflection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return null;
        }
        try {
            Class<?> classSystemProperties = Class.forName("android.os.SystemProperties");
            Method method = classSystemProperties
                    .getMethod("get", String.class);
            // Capacity 5 covers the four property names read below.
            ArrayList<InetAddress> servers = new ArrayList<InetAddress>(5);
            for (String name : new String[]{"net.dns1", "net.dns2",
                    "net.dns3", "net.dns4"}) {
                String value = (String) method.invoke(null, name);
                if (value != null && value.length() != 0) {
                    // A literal IP value is parsed without a network lookup; a hostname value
                    // would be resolved here.
                    InetAddress inetAddress = java.net.InetAddress.getByName(value);
                    if (inetAddress == null) {
                        continue;
                    }
                    String hostAddress = com.alibaba.wireless.security.aopsdk.replace.java.net.InetAddress
                            .getHostAddress(inetAddress);
                    // InetAddress equality compares addresses, so a server listed under two
                    // properties is kept once.
                    if (hostAddress == null
                            || hostAddress.length() == 0
                            || servers.contains(inetAddress)) {
                        continue;
                    }
                    servers.add(inetAddress);
                }
            }
            if (servers.size() > 0) {
                return servers.toArray(new InetAddress[servers.size()]);
            }
        } catch (Throwable e) {
            // Any failure, such as an unresolvable property value, discards the servers found so
            // far and yields null.
            Logger.getLogger("AndroidDnsServer").log(
                    Level.WARNING, "Exception in findDNSByReflection", e);
        }
        return null;
    }


    private static InetAddress[] findDnsFallback() {
        return null;
    }
}
