/*
 * Turns a network inspection result into one JSON string stored in the caller's argument map,
 * which the long-render warnings then report.
 */
package com.alibaba.lightapp.runtime.monitor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import taurus.NetInspector;

public class NetworkDetector {

    /**
     * 增加网络探测参数
     */

    public static Map<String, String> addNetInspectParams(Map<String, String> args, NetInspector.InspectResult inspectResult) {

        // Returns null and leaves the map untouched when either argument is null. Otherwise it
        // returns the same map after adding netInspectResult.
        if (args == null || inspectResult == null) {
            return null;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hasProxy", inspectResult.proxy);
            jsonObject.put("checkDNSResult", inspectResult.checkDnsResult);
            jsonObject.put("isVPNUseed", inspectResult.vpnUsed);
            jsonObject.put("isNetWorkAvailable", inspectResult.networkAvailable);
            jsonObject.put("isWifiAvailable", inspectResult.wifiAvailable);
            jsonObject.put("isMobileAvailable", inspectResult.mobileAvailable);
            jsonObject.put("isHttpOK", inspectResult.httpOk);
            jsonObject.put("isHttpsOK", inspectResult.httpsOk);
            // A null lwp gives false and an empty connect info instead of a missing key. org.json
            // removes a key put with a null value, so other null fields are simply absent.
            jsonObject.put("isLWPOK", inspectResult.lwp != null ? inspectResult.lwp.connected : false);
            jsonObject.put("lwpConnectInfo", inspectResult.lwp != null ? inspectResult.lwp.connectInfo : "");
            jsonObject.put("wifiName", inspectResult.wifiName);
            jsonObject.put("apnType", inspectResult.apnType);
            jsonObject.put("netInfo", inspectResult.netInfo);
            jsonObject.put("netSpeed", inspectResult.netSpeed);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Even after a JSONException, the fields already put are still serialised and stored.
        args.put("netInspectResult", jsonObject.toString());

        return args;

    }
}
