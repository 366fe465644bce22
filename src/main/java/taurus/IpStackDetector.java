/*
 * Works out which IP versions the device can use, as an IpStackType bit mask.
 * detectIpStackInternal always starts from the UdpConnectType probes. When a full check is
 * requested and the probes report dual stack, it also scans local network interfaces and trusts
 * them only if they show IPv4 alone. The scan records non-local addresses per interface and, when
 * several interfaces qualify, picks the one matching the active Wi-Fi or mobile network. Failures
 * are logged through IpLog and never thrown to callers.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.aliyun.ams.ipdetector.UdpConnectType;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * 检测本地环境中支持的IP协议栈<br/>
 * 检测方法包括通过 UdpConnectType 检测，以及通过本地网络接口检测，并根据网络类型选取最有可能的IP协议栈
 */
public class IpStackDetector {

    private static final String TAG = "ams.Inet64Util";

    static {
        // A failure to load the ipdetector native library is ignored here; any error it causes in
        // later probes is caught in detectIpStackInternal.
        try {
            System.loadLibrary("ipdetector");
        } catch (Throwable e) {

        }
    }

    /**
     * 通过 UdpConnectType 判断支持的 IP 协议栈
     */
    private static int detectUdpStack() {
        int type = 0;
        final boolean hasIpv4 = UdpConnectType.a();
        final boolean hasIpv6 = UdpConnectType.b();
        // a() sets the IPV4 bit and b() the IPV6 bit, so both true gives DUAL (3).
        if (hasIpv4) {
            type |= IpStackType.IPV4;
        }
        if (hasIpv6) {
            type |= IpStackType.IPV6;
        }
        return type;
    }

    /**
     * 通过查询本地网络接口检测 IP 协议栈
     *
     * @param context Android context
     */
    private static int detectStackFromInterfaces(Context context) throws SocketException {
        // The TreeMap keeps interface names sorted, so the prefix search below takes the
        // alphabetically first match, e.g. wlan0 before wlan1.
        final TreeMap<String, Integer> validInterfaces = new TreeMap<String, Integer>();
        for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            if (intf.getInterfaceAddresses().isEmpty()) {
                continue;
            }
            final String interfaceName = intf.getDisplayName();
            IpLog.info(TAG, "find NetworkInterface:" + interfaceName);
            int validState = 0;
            for (InterfaceAddress intfAddr : intf.getInterfaceAddresses()) {
                final InetAddress inetAddr = intfAddr.getAddress();
                if (inetAddr instanceof Inet6Address) {
                    final Inet6Address inet6Addr = (Inet6Address) inetAddr;
                    if (!isLocalAddress(inet6Addr)) {
                        IpLog.info(TAG, "Found IPv6 address:" + inet6Addr.toString());
                        validState |= IpStackType.IPV6;
                    }
                } else if (inetAddr instanceof Inet4Address) {
                    Inet4Address inet4Addr = (Inet4Address) inetAddr;
                    if (!isLocalAddress(inet4Addr)
                        && !inet4Addr.getHostAddress().startsWith("192.168.43.")) {//排除ipv4手机热点
                        IpLog.info(TAG, "Found IPv4 address:" + inet4Addr.toString());
                        validState |= IpStackType.IPV4;
                    }
                }
            }
            if (validState != 0) {
                // Names are lowercased, so lookups such as v4-wlan0 match regardless of the
                // interface's original case.
                validInterfaces.put(interfaceName.toLowerCase(), validState);
            }
        }
        if (validInterfaces.isEmpty()) {
            return IpStackType.NONE;
        }

        // A single qualifying interface decides alone, whatever the active network is.
        if (validInterfaces.size() == 1) {
            return validInterfaces.firstEntry().getValue();
        }

        String matchingPrefix = null;
        // With several interfaces, only the one matching the active transport counts; if neither
        // Wi-Fi nor mobile is active the result is NONE.
        if (isWifiConnected(context)) {
            matchingPrefix = "wlan";
        } else if (isMobileConnected(context)) {
            matchingPrefix = "rmnet";
        }

        int result = IpStackType.NONE;
        if (matchingPrefix != null) {
            for (Map.Entry<String, Integer> interfaceStateEntry : validInterfaces.entrySet()) {
                if (interfaceStateEntry.getKey().startsWith(matchingPrefix)) {
                    result = interfaceStateEntry.getValue();
                    break;
                }
            }
        }
        // 仅检测到 IPv6 且存在 v4-wlan0 节点时，合并该节点的协议栈
        if (result == IpStackType.IPV6 && validInterfaces.containsKey("v4-wlan0")) {
            // Example: wlan0 with IPv6 only (2) and v4-wlan0 with IPv4 (1) give 3, DUAL.
            result |= validInterfaces.remove("v4-wlan0");
        }
        return result;
    }

    /**
     * Full detection: the UDP probes, then the interface check when they report dual stack.
     */
    public static int detectIpStack(Context context) {
        return detectIpStackInternal(context, true);
    }

    /**
     * Skips the interface scan and returns the UDP probe result alone.
     */
    public static int detectIpStackFast(Context context) {
        return detectIpStackInternal(context, false);
    }

    private static int detectIpStackInternal(Context context, boolean withLocalStack) {
        int ipStack = IpStackType.NONE;
        String detectType = null;
        try {
            detectType = "udp_connect";
            ipStack = detectUdpStack();
            // Example: UDP gives DUAL (3) and the interfaces give IPV4 (1), so the result is 1;
            // interfaces giving 2, 3 or 0 leave it at 3.
            if (withLocalStack && ipStack == IpStackType.DUAL) {
                int oldStack = ipStack;
                int localStack = detectStackFromInterfaces(context);
                // 仅当本地接口只检测到 IPv4 时才采用本地结果
                if (localStack == IpStackType.IPV4) {
                    IpLog.info(TAG, "startIpStackDetect ip stack: " + oldStack + ", new stack: " + localStack);
                    ipStack = localStack;
                }
            }
        } catch (Throwable e) {
            // If the UDP probe throws the result stays NONE; if the interface scan throws, the UDP
            // result is kept.
            IpLog.errorWithThrowable(TAG, "[detectIpStack]error.", e);
        }
        IpLog.info(TAG, "detectIpStack ip stack: " + ipStack + ", detectType: " + detectType + "checkLocal: " + withLocalStack);
        return ipStack;
    }

    private static boolean isLocalAddress(InetAddress address) {
        return address.isLoopbackAddress() || address.isLinkLocalAddress() || address.isAnyLocalAddress();
    }

    /**
     * Checks the active network only; no active network counts as not connected.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static boolean isMobileConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
