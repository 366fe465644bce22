/*
 * Collects the device's DNS server addresses through up to three fallbacks. On API 21 and later,
 * getDnsServers first reads the DNS list of each connected non-VPN network's LinkProperties. If
 * that yields nothing, it reads the net.dns1 to net.dns4 system properties through reflection, and
 * finally it parses the output of the getprop command. Each stage returns as soon as it has at
 * least one address, so later stages run only when earlier ones fail or come back empty. The two
 * static helpers drop duplicate addresses and return null rather than an empty list.
 */
package com.garsadex.vpn.business;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.garsadex.sdk.utils.SFLogN;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/*
 * 用法: List<InetAddress> dns = new AndroidDnsServer().getDnsServers(context);
 */
public final class AndroidDnsServer {
    private final static String TAG = "AndroidDnsServer";

    /**
     * 获取DNS，反射方式
     */
    public static List<InetAddress> getDnsServersByReflection() {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            // getMethod throws rather than returning null when the method is absent, so that case
            // ends in the catch and a null result.
            Method method = classType.getMethod("get", new Class<?>[]{String.class});

            if (null == method) {
                return null;
            }

            List<InetAddress> servers = new ArrayList<InetAddress>();
            String[] netDns = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

            for (String ndns : netDns) {
                // The method is invoked statically, hence the null receiver. Empty values are
                // skipped below.
                String dns = (String) method.invoke(null, new Object[]{ndns});

                if (!TextUtils.isEmpty(dns)) {
                    // A value that cannot be parsed or resolved throws and aborts the whole loop
                    // into the catch, so later properties are not read and null is returned.
                    InetAddress addr = InetAddress.getByName(dns);

                    // contains uses InetAddress equality, so the same server listed under two
                    // properties is kept once.
                    if ((null != addr) && !TextUtils.isEmpty(com.alibaba.wireless.security.aopsdk.replace.java.net.InetAddress.getHostAddress(addr))
                            && !servers.contains(addr)) {
                        servers.add(addr);
                    }
                }
            }

            // An empty list falls through to the null return, which makes the caller try the
            // command-line method.
            if (servers.size() > 0) {
                return servers;
            }
        } catch (Exception ex) {
            SFLogN.error(TAG, "Exception in findDNSByReflection", ex);
        }

        return null;
    }

    /**
     * 获取DNS，依次尝试LinkProperties、反射和命令行方式
     */
    public List<InetAddress> getDnsServers(Context context) {
        List<InetAddress> listDns = new ArrayList<InetAddress>();

        // Android 5及之后版本用下面的方式获取DNS
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                SFLogN.info(TAG, "Build.VERSION.SDK_INT =" + Build.VERSION.SDK_INT + " getdnsserver from LinkProperties");
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                Network[] networks = null;
                if(cm != null){
                    networks = cm.getAllNetworks();
                }
                if(networks == null){
                    // Returning here skips the reflection and command fallbacks entirely, and the
                    // caller gets an empty list.
                    return listDns;
                }
                for (Network ne : networks) {
                    NetworkInfo ani = cm.getNetworkInfo(ne);
                    String ifName = ani.getTypeName();
                    // Only connected networks count. Networks whose type name is VPN are skipped,
                    // so the tunnel's own DNS servers are not reported.
                    if (ani.getState().equals(NetworkInfo.State.CONNECTED) && !"VPN".equalsIgnoreCase(ifName)) {
                        SFLogN.info(TAG, "networkInfo.getTypeName=" + ifName);
                        LinkProperties lp = cm.getLinkProperties(ne);
                        if (lp != null) {
                            // Addresses repeated across networks are not deduplicated in this
                            // stage.
                            listDns.addAll(lp.getDnsServers());
                        }
                    }
                }
                if (listDns.size() > 0) {
                    return listDns;
                }
            } catch (Exception ex) {
                SFLogN.error(TAG, "Exception in getDnsServer", ex);
            }
            // Reached when no connected network reported a server or when an exception was thrown
            // during the scan.
            SFLogN.warn(TAG, "getdnsserver from LinkProperties failed.will try another way.");
        }

        // 方法二：使用反射call
        List<InetAddress> reflectionDns = getDnsServersByReflection();
        // A non-empty reflection result returns immediately, so getprop is not run.
        if ((null != reflectionDns) && (reflectionDns.size() > 0)) {
            SFLogN.info(TAG, "getByReflection");
            listDns.addAll(reflectionDns);
            return listDns;
        }
        // 方法三：使用命令行
        List<InetAddress> commandDns = getDnsServersByCommand();
        if ((null != commandDns) && (commandDns.size() > 0)) {
            SFLogN.info(TAG, "getByCommand");
            listDns.addAll(commandDns);
        }
        return listDns;
    }


    /**
     * 获取DNS，命令行方式
     */
    public static List<InetAddress> getDnsServersByCommand() {
        LineNumberReader lnrReader = null;
        InputStream in = null;
        Process process = null;

        try {
            // getprop prints one property per line in the form "[key]: [value]".
            process = Runtime.getRuntime().exec("getprop");
            in = process.getInputStream();
            lnrReader = new LineNumberReader(new InputStreamReader(in));
            List<InetAddress> result = new ArrayList<InetAddress>(5);
            String strCurLine = null;
            int idx;

            while ((strCurLine = lnrReader.readLine()) != null) {
                idx = strCurLine.indexOf("]: [");

                if (idx == -1) {
                    continue;
                }

                String strKey = strCurLine.substring(1, idx);
                String strVal = strCurLine.substring(idx + 4, strCurLine.length() - 1);

                // Any key ending in .dns or .dns1 to .dns4 matches whatever its prefix, so
                // per-interface DNS properties are collected too.
                if (!TextUtils.isEmpty(strVal) && (strKey.endsWith(".dns") || strKey.endsWith(".dns1")
                        || strKey.endsWith(".dns2") || strKey.endsWith(".dns3")
                        || strKey.endsWith(".dns4"))) {
                    // An invalid value raises UnknownHostException, an IOException. That ends
                    // parsing and returns null even if earlier lines had matched.
                    InetAddress ip = InetAddress.getByName(strVal);

                    if ((null != ip) && !TextUtils.isEmpty(com.alibaba.wireless.security.aopsdk.replace.java.net.InetAddress.getHostAddress(ip))
                            && !result.contains(ip)) {
                        result.add(ip);
                    }
                }
            }

            int size = result.size();
            if (size > 0) {
                return result;
            } else {
                return null;
            }
        } catch (IOException ex) {
            SFLogN.error(TAG, "Exception in findDNSByExec", ex);
        } finally {
            SFLogN.info(TAG, "close stream");

            // The finally block runs on every path, including after the return above, so both
            // streams are always handed to the close helper.
            if (null != in) {
                com.garsadex.sdk.sso.Garsadex_o.Garsadex_b.Garsadex_a(in);
            }

            if (null != lnrReader) {
                com.garsadex.sdk.sso.Garsadex_o.Garsadex_b.Garsadex_a(lnrReader);
            }

            if (null != process) {
                process.destroy();
            }
        }

        return null;
    }
}
