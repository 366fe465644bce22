/*
 * Singleton that supplies values to its callers. It gives a semicolon-joined DNS server string
 * built from AndroidDnsServer, the local data storage directory from StoreInfoManager, and the L3
 * VPN resource list from a separate provider. initRclistXml passes a non-empty XML string to a
 * parser instance.
 */
package com.garsadex.vpn.business;

import android.content.Context;
import android.text.TextUtils;

import com.garsadex.sdk.Internal.GarsadexCore;
import com.garsadex.sdk.device.StoreInfoManager;

import java.net.InetAddress;
import java.util.List;

public class VpnResourceProvider {

    private static final String TAG = "VpnResourceProvider";

    private VpnResourceProvider() {

    }

    public static final VpnResourceProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void initRclistXml(String rcListXml) {
        // An empty string is logged and ignored without reaching the parser.
        if(rcListXml.isEmpty()){
            com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_d(TAG, "initRclistXml arg invalid");
            return;
        }
        com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_c(TAG, "start parse rc xml");

        Garsadex_c parser = Garsadex_c.Garsadex_f();
        parser.Garsadex_b(rcListXml);
    }

    public String getDnsServerFromJava() {
        Context context = GarsadexCore.getContext();
        if (context == null) {
            com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_b(TAG, "getDnsServerFromJava context arg invalid");
            // Null is returned only when there is no context. Otherwise, when no servers are
            // found, the result is an empty string.
            return null;
        }
        String getDnsServer = "";
        AndroidDnsServer mAndroidDnsServer = new AndroidDnsServer();
        List<InetAddress> listHost = mAndroidDnsServer.getDnsServers(context);
        for (InetAddress addr : listHost) {
            String DnsServer = com.alibaba.wireless.security.aopsdk.replace.java.net.InetAddress.getHostAddress(addr);
            if (!TextUtils.isEmpty(DnsServer) && !DnsServer.startsWith("0.")) {
                getDnsServer += ";" + DnsServer;
            }
        }
        getDnsServer = getDnsServer.replaceFirst(";", "");
        com.garsadex.sdk.sandbox.Garsadex_c.Garsadex_b.Garsadex_c(TAG, "getDnsServerFromJava getDnsServer=" + getDnsServer);

        return getDnsServer;
    }

    public String getFilesDirPath() {
        return StoreInfoManager.getInstance().getLocalDataStorageDir();
    }

    public List<ResType> getL3vpnResources() {
        return Garsadex_b.Garsadex_a().Garsadex_b();
    }

    private static class InstanceHolder {
        public final static VpnResourceProvider INSTANCE = new VpnResourceProvider();
    }

}
