/*
 * Builds a WifiConfiguration from a plain SSID, an optional BSSID and an optional password
 * collected through chained setters. build chooses the security settings. With no password the
 * network is treated as open. With one, findSecurityType reads the current scan results to choose
 * between WPA and WEP, defaulting to WPA. The builder holds only the three strings, so build can
 * be called again with the same values.
 */
package taurus;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

public class WifiConfigurationBuilder {
    private static final String TAG = "WifiConfigurationBuilder";
    private String ssid;
    private String bssid;
    private String password;

    /**
     * 设置 wifi 名
     *
     * @param ssid wifi 名
     * @return 构造器
     */
    public WifiConfigurationBuilder setSsid(String ssid) {
        this.ssid = ssid;
        return this;
    }

    /**
     * 设置 wifi Mac 地址
     *
     * @param bssid wifi MAC 地址
     * @return 构造器
     */
    public WifiConfigurationBuilder setBssid(String bssid) {
        this.bssid = bssid;
        return this;
    }

    /**
     * 设置 wifi 连接密码
     *
     * @param password wifi 连接密码
     * @return 构造器
     */
    public WifiConfigurationBuilder setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * 构建 WifiConfiguration
     *
     * @param oContext 操作上下文
     * @return 构建好的 WifiConfiguration
     */
    public WifiConfiguration build(Context oContext) {

        TagLogger.logMessage(TAG, "build wifi configuration,SSID:" + this.ssid + ",BSSID:" + this.bssid + ",password" + (TextUtils.isEmpty(this.password) ? "" : "******"));
        WifiManager wifiManager = (WifiManager) oContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // 新建连接需要重新new一个WifiConfiguration对象
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // 清空状态
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        // 配置wifi名称
        wifiConfiguration.SSID = "\"" + ssid + "\"";
        // An empty or null BSSID becomes null, leaving the configuration free to match any access
        // point with this SSID.
        wifiConfiguration.BSSID = TextUtils.isEmpty(this.bssid) ? null : this.bssid;
        wifiConfiguration.hiddenSSID = false;
        wifiConfiguration.status = WifiConfiguration.Status.ENABLED;

        // A non-empty password selects a secured configuration; findSecurityType only returns
        // "WPA" or "WEP", so one of the two branches below always runs.
        if (!TextUtils.isEmpty(this.password)) {
            // 查找需要连接的wifi是什么加密方式的WEP/WPA
            String security = findSecurityType(wifiConfiguration, wifiManager);
            // 连接可用状态
            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
            if (TextUtils.equals(security, "WPA")) {
                // WPA stores the quoted pre-shared key with key-management bit 1; for example, pw
                // is stored as pw in quotes.
                wifiConfiguration.preSharedKey = '\"' + this.password + '\"';
                wifiConfiguration.allowedAuthAlgorithms.set(0);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedKeyManagement.set(1);
                wifiConfiguration.allowedPairwiseCiphers.set(1);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedPairwiseCiphers.set(2);
            } else if (TextUtils.equals(security, "WEP")) {
                // WEP stores the quoted key in slot 0, transmits with index 0 and sets
                // key-management bit 0.
                wifiConfiguration.wepKeys[0] = "\"" + this.password + "\"";
                wifiConfiguration.allowedAuthAlgorithms.set(1);
                wifiConfiguration.allowedGroupCiphers.set(3);
                wifiConfiguration.allowedGroupCiphers.set(2);
                wifiConfiguration.allowedGroupCiphers.set(0);
                wifiConfiguration.allowedGroupCiphers.set(1);
                wifiConfiguration.allowedKeyManagement.set(0);
                wifiConfiguration.wepTxKeyIndex = 0;
            }
            TagLogger.logMessage(TAG, "wifiConfiguration:capabilities:" + security + ",password:******" + ",BSSID:" + this.bssid + ",SSID:" + this.ssid);
            return wifiConfiguration;
        }
        // With no password there is no key, and only key-management bit 0 is set.
        wifiConfiguration.preSharedKey = null;
        wifiConfiguration.allowedKeyManagement.set(0);
        // this.password is null or empty here, so only the empty value reaches this log.
        TagLogger.logMessage(TAG, "wifiConfiguration:" + ",password:" + this.password + ",BSSID:" + this.bssid + ",SSID:" + this.ssid);
        return wifiConfiguration;
    }

    /**
     * 从扫描结果中查找 wifi 的加密方式
     *
     * @param wifiConfig  需要查找的 wifi 配置
     * @param wifiManager 用于获取扫描结果
     * @return "WPA" 或 "WEP"
     */
    private static String findSecurityType(WifiConfiguration wifiConfig, WifiManager wifiManager) {
        // Reads the results WifiManager already holds and starts no scan, so an empty list falls
        // through to the default.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null && !scanResults.isEmpty()) {
            for (ScanResult result : scanResults) {
                // 配置中的 SSID 带引号，扫描结果中的不带
                if (TextUtils.equals(wifiConfig.SSID, "\"" + result.SSID + "\"")) {
                    // When a BSSID is configured, only the access point with that BSSID decides;
                    // other access points sharing the SSID are skipped.
                    if (!TextUtils.isEmpty(wifiConfig.BSSID) && !TextUtils.equals(wifiConfig.BSSID, result.BSSID)) {
                        continue;
                    }
                    String capabilities = result.capabilities;
                    // WPA in either case wins over WEP; for example, capabilities
                    // [WPA2-PSK-CCMP][ESS] give WPA. A matching result with neither marker is
                    // passed over, and the loop continues with later results.
                    if (!capabilities.contains("WPA") && !capabilities.contains("wpa")) {
                        if (capabilities.contains("WEP") || capabilities.contains("wep")) {
                            return "WEP";
                        }
                    } else {
                        return "WPA";
                    }
                }
            }
        }
        // 找不到，给个默认值
        return "WPA";
    }
}
