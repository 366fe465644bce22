/*
 * Inspects the device's network state for alarm reports: whether a network, Wi-Fi, mobile data, a
 * VPN or a proxy is in use, the Wi-Fi name, APN and link speed, and whether the long link (LWP) is
 * connected. inspect fills a result and hands it to the callback at once. The DNS and HTTP(S)
 * probe fields stay null (absent from reports): nothing here probes a server.
 */
package taurus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;

public class NetInspector {

    public interface InspectCallback {
        void callback(InspectResult inspectResult);
    }

    public interface NetInspectCallback {
        void callback(NetInspectInfo netInspectInfo);
    }

    /** State of the long link. */
    public static class Lwp {
        public boolean connected;
        public String connectInfo;
    }

    public static class InspectResult {
        public boolean proxy;
        public String checkDnsResult;
        public boolean vpnUsed;
        public boolean networkAvailable;
        public boolean wifiAvailable;
        public boolean mobileAvailable;
        public Boolean httpOk;
        public Boolean httpsOk;
        public Lwp lwp;
        public String wifiName;
        public String apnType;
        public String netInfo;
        public String netSpeed;
    }

    public static class NetInspectInfo extends InspectResult {
    }

    public static void inspect(Context context, InspectCallback callback) {
        InspectResult result = new InspectResult();
        fill(context, result);
        if (callback != null) {
            callback.callback(result);
        }
    }

    public static void inspect(Context context, NetInspectCallback callback) {
        NetInspectInfo info = new NetInspectInfo();
        fill(context, info);
        if (callback != null) {
            callback.callback(info);
        }
    }

    /** Fills result from the system's connectivity state; fields it cannot read keep their defaults. */
    @SuppressWarnings("deprecation")
    public static void fill(Context context, InspectResult result) {
        result.proxy = !TextUtils.isEmpty(System.getProperty("http.proxyHost"));
        result.lwp = new Lwp();
        result.lwp.connected = LWP.isLwpConnected();
        result.lwp.connectInfo = result.lwp.connected ? "connected" : "disconnected";
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null) {
                result.networkAvailable = info.isConnected();
                result.wifiAvailable = info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
                result.mobileAvailable = info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
                result.vpnUsed = info.getType() == ConnectivityManager.TYPE_VPN;
                result.apnType = info.getExtraInfo() != null ? info.getExtraInfo() : info.getTypeName();
                result.netInfo = info.toString();
            }
            Network network = cm == null ? null : cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps != null) {
                result.vpnUsed = result.vpnUsed || caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
                result.netSpeed = caps.getLinkDownstreamBandwidthKbps() + "kbps";
            }
            if (result.wifiAvailable) {
                WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifi == null ? null : wifi.getConnectionInfo();
                if (wifiInfo != null) {
                    result.wifiName = wifiInfo.getSSID();
                }
            }
        } catch (RuntimeException e) {
            // A missing permission leaves the remaining fields unread.
        }
    }
}
