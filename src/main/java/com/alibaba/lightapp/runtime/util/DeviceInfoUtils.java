/*
 * Turns Android telephony, location and Wi‑Fi readings into plain values for the light‑app
 * runtime: serving and neighbouring cells become BaseStation records, visible access points become
 * WifiInfo2 entries, the last location fix is looked up, and a hardware address string is
 * resolved. Every public method is static, keeps no state between calls and returns null instead
 * of throwing when the Context or a system service is missing. getConnectWifi is the shared step
 * used by both Wi‑Fi list builders and by getMacAddress. getMacAddress tries three sources in turn
 * and falls back to DEFAULT_MAC_ADDRESS. Failures are mostly recorded through RuntimeTrace rather
 * than passed to the caller.
 */
package com.alibaba.lightapp.runtime.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.doraemon.utils.CommonUtils;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.lightapp.runtime.enumeration.EnumBaseStationType;
import com.alibaba.lightapp.runtime.fastcheckin.FCUtils;
import com.alibaba.lightapp.runtime.model.BaseStation;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import taurus.PermissionHelper;
import taurus.WifiInfo2;
import taurus.ActivityUtils;

public class DeviceInfoUtils {
    private static final String TAG = "DeviceInfoUtils";

    private static final String GET_MAC_ADDRESS_PATH = "/sys/class/net/wlan0/address";
    private static final String GET_MAC_ADDRESS_FILE_NAME = "wlan0";
    /**
     * Returned by getMacAddress whenever no real value can be found. getMacAddress also treats a
     * reported value equal to this as missing and keeps searching. getWifiListV2 will not take a
     * connection whose BSSID equals it as the connected network.
     */
    private static final String DEFAULT_MAC_ADDRESS = "02:00:00:00:00:00";

    /**
     * Builds one BaseStation per non-null CellInfo, in the order the TelephonyManager reports
     * them. Neighbouring cells are included, and `register` tells them apart from the serving
     * cell. Identity and signal fields are filled only when the matching sub-object is non-null,
     * so absent ones keep BaseStation's defaults. Returns null only when the Context or the
     * telephony service is missing.
     */
    public static List<BaseStation> getBaseStationInfoList(Context appContext) {
        if (appContext == null) {
            return null;
        }

        TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }

        List<BaseStation> result = new ArrayList<BaseStation>();
        List<CellInfo> cellInfoList = telephonyManager.getAllCellInfo();
        if (cellInfoList == null) {
            return result;
        }
        for (CellInfo cellInfo : cellInfoList) {
            if (cellInfo == null) {
                continue;
            }

            boolean mIsRegistered = cellInfo.isRegistered();
            BaseStation mCellBaseStation = new BaseStation();
            mCellBaseStation.timestamp = cellInfo.getTimeStamp();
            mCellBaseStation.register = mIsRegistered;

            // The instanceof chain picks the radio type. Each type fills a different set of
            // identity fields: CDMA fills sid/nid/bid, GSM fills mcc/mnc/lac/cid, LTE fills
            // mcc/mnc/tac/ci/pci, and WCDMA fills mcc/mnc/lac/cid/psc. All four types fill dBm,
            // asuLevel and level.
            if (cellInfo instanceof CellInfoCdma) {
                CellInfoCdma mCellInfoCdma = (CellInfoCdma) cellInfo;
                CellIdentityCdma mCellIdentityCdma = mCellInfoCdma.getCellIdentity();
                CellSignalStrengthCdma mCellSignalStrengthCdma = mCellInfoCdma.getCellSignalStrength();

                // 基站类型
                mCellBaseStation.type = EnumBaseStationType.BASE_STATION_TYPE_CDMA.getValue();

                if (mCellIdentityCdma != null) {
                    mCellBaseStation.sid = mCellIdentityCdma.getSystemId();
                    mCellBaseStation.nid = mCellIdentityCdma.getNetworkId();
                    mCellBaseStation.bid = mCellIdentityCdma.getBasestationId();
                }
                if (mCellSignalStrengthCdma != null) {
                    mCellBaseStation.dBm = mCellSignalStrengthCdma.getDbm();
                    mCellBaseStation.asuLevel = mCellSignalStrengthCdma.getAsuLevel();
                    mCellBaseStation.level = mCellSignalStrengthCdma.getLevel();
                }
            } else if (cellInfo instanceof CellInfoGsm) {
                CellInfoGsm mCellInfoGsm = (CellInfoGsm) cellInfo;
                CellIdentityGsm mCellIdentityGsm = mCellInfoGsm.getCellIdentity();
                CellSignalStrengthGsm mCellSignalStrengthGsm = mCellInfoGsm.getCellSignalStrength();

                // 基站类型
                mCellBaseStation.type = EnumBaseStationType.BASE_STATION_TYPE_GSM.getValue();

                if (mCellIdentityGsm != null) {
                    mCellBaseStation.mcc = mCellIdentityGsm.getMcc();
                    mCellBaseStation.mnc = mCellIdentityGsm.getMnc();
                    mCellBaseStation.lac = mCellIdentityGsm.getLac();
                    mCellBaseStation.cid = mCellIdentityGsm.getCid();
                }
                if (mCellSignalStrengthGsm != null) {
                    mCellBaseStation.dBm = mCellSignalStrengthGsm.getDbm();
                    mCellBaseStation.asuLevel = mCellSignalStrengthGsm.getAsuLevel();
                    mCellBaseStation.level = mCellSignalStrengthGsm.getLevel();
                }
            } else if (cellInfo instanceof CellInfoLte) {
                CellInfoLte mCellInfoLte = (CellInfoLte) cellInfo;
                CellIdentityLte mCellIdentityLte = mCellInfoLte.getCellIdentity();
                CellSignalStrengthLte mCellSignalStrengthLte = mCellInfoLte.getCellSignalStrength();

                // 基站类型
                mCellBaseStation.type = EnumBaseStationType.BASE_STATION_TYPE_LTE.getValue();

                if (mCellIdentityLte != null) {
                    mCellBaseStation.mcc = mCellIdentityLte.getMcc();
                    mCellBaseStation.mnc = mCellIdentityLte.getMnc();
                    mCellBaseStation.tac = mCellIdentityLte.getTac();
                    mCellBaseStation.ci = mCellIdentityLte.getCi();
                    mCellBaseStation.pci = mCellIdentityLte.getPci();
                }
                if (mCellSignalStrengthLte != null) {
                    mCellBaseStation.dBm = mCellSignalStrengthLte.getDbm();
                    mCellBaseStation.asuLevel = mCellSignalStrengthLte.getAsuLevel();
                    mCellBaseStation.level = mCellSignalStrengthLte.getLevel();
                }
            } else if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) && (cellInfo instanceof CellInfoWcdma)) {
                CellInfoWcdma mCellInfoWcdma = (CellInfoWcdma) cellInfo;
                CellIdentityWcdma mCellIdentityWcdma = mCellInfoWcdma.getCellIdentity();
                CellSignalStrengthWcdma mCellSignalStrengthWcdma = mCellInfoWcdma.getCellSignalStrength();

                // 基站类型
                mCellBaseStation.type = EnumBaseStationType.BASE_STATION_TYPE_WCDMA.getValue();

                if (mCellIdentityWcdma != null) {
                    mCellBaseStation.mcc = mCellIdentityWcdma.getMcc();
                    mCellBaseStation.mnc = mCellIdentityWcdma.getMnc();
                    mCellBaseStation.lac = mCellIdentityWcdma.getLac();
                    mCellBaseStation.cid = mCellIdentityWcdma.getCid();
                    mCellBaseStation.psc = mCellIdentityWcdma.getPsc();
                }
                if (mCellSignalStrengthWcdma != null) {
                    mCellBaseStation.dBm = mCellSignalStrengthWcdma.getDbm();
                    mCellBaseStation.asuLevel = mCellSignalStrengthWcdma.getAsuLevel();
                    mCellBaseStation.level = mCellSignalStrengthWcdma.getLevel();
                }
            } else {
                // Cells of any other type are still added to the result. Only their type,
                // timestamp and register flag are set.
                mCellBaseStation.type = EnumBaseStationType.BASE_STATION_TYPE_UNKNOWN.getValue();
            }
            result.add(mCellBaseStation);
        }
        return result;
    }

    /**
     * Returns the cached last fix from the best enabled provider. It never requests a new fix, so
     * the result can be old, or null if that provider has no fix yet.
     */
    public static Location getLocationInfo(Context context) {
        if (context == null) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        // The `true` argument limits the choice to enabled providers. The criteria rank
        // candidates: fine accuracy, low power, no cost, no altitude or bearing needed.
        String provider = locationManager.getBestProvider(criteria, true);
        // 没有可用的定位提供者
        if (provider == null) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(provider);
        return location;
    }

    /**
     * Lists the latest scan results with the connected access point marked. Any precondition
     * failure returns null, never an empty list: wifi off, location services off on Android 6+, no
     * WifiManager, or no scan results. An empty list means the scan itself was empty.
     */
    public static List<WifiInfo2> getWifiList(Context appContext) {
        if (appContext == null) {
            return null;
        }

        if (ActivityUtils.isWifiEnabled() == false) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] getWifiList isWifiDisabled");
            return null;
        }

        // From Android 6 (M) scan results are only useful while location is on, so this version
        // gives up early in that case. getWifiListV2 does not make this check.
        if (isLocationServiceDisabled()) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] getWifiList isLocationServiceDisabled");
            return null;
        }

        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG,
                    CommonUtils.getAppendString("[Device] get wifi manager err=", CommonUtils.getStackMsg(e)));
        }
        if (wifiManager == null) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] get wifi manager is null");
            return null;
        }

        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList == null) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] getWifiList scanResultList is null");
            return null;
        }

        List<WifiInfo2> result = new ArrayList<WifiInfo2>();

        // The connected network is looked up once before the loop. A scan entry is then marked
        // connected=1 only if its BSSID equals the connection's BSSID exactly; other entries keep
        // WifiInfo2's default.
        WifiInfo connectedWifi = getConnectWifi(wifiManager);
        for (ScanResult sr : scanResultList) {
            if (sr == null) {
                continue;
            }

            WifiInfo2 wifiInfo = new WifiInfo2();
            String bssid = sr.BSSID;
            wifiInfo.bssid = bssid;
            wifiInfo.level = sr.level;
            wifiInfo.ssid = sr.SSID;
            // ScanResult.timestamp is only available from API 17; on older devices the field keeps
            // its default. convertScanResultTimestamp turns this boot-relative value into
            // wall-clock time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wifiInfo.timestamp = sr.timestamp;
            }

            if (connectedWifi != null) {
                String tmpBssid = connectedWifi.getBSSID();
                if (tmpBssid != null && tmpBssid.equals(bssid)) {
                    wifiInfo.connected = 1;
                }
            }
            result.add(wifiInfo);
        }

        RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("[Device] getWifiList size=", result.size(),
                "; hasConnectedWifi=", connectedWifi != null));
        return result;
    }

    /**
     * Unlike getWifiList, this version does not check location services. It always puts the
     * connected network first, using the live RSSI and SSID from WifiInfo. It still returns that
     * single entry when the scan list is null.
     */
    public static List<WifiInfo2> getWifiListV2(Context context) {
        if (context == null) {
            return null;
        }

        if (ActivityUtils.isWifiEnabled() == false) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] getWifiListV2 isWifiDisabled");
            return null;
        }

        WifiManager wifiManager = null;
        try {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG,
                    CommonUtils.getAppendString("[Device] get wifi manager err=", CommonUtils.getStackMsg(e)));
        }
        if (wifiManager == null) {
            RuntimeTrace.trace("lightapp", TAG, "[Device] get wifi manager is null");
            return null;
        }

        List<WifiInfo2> result = new ArrayList<WifiInfo2>();
        WifiInfo2 connectedWifiInfo = null;
        WifiInfo connectedWifi = getConnectWifi(wifiManager);
        // A connection whose BSSID equals DEFAULT_MAC_ADDRESS is not treated as connected, and no
        // leading entry is added for it.
        if (connectedWifi != null && !DEFAULT_MAC_ADDRESS.equals(connectedWifi.getBSSID())) {
            connectedWifiInfo = new WifiInfo2();
            connectedWifiInfo.bssid = connectedWifi.getBSSID();
            connectedWifiInfo.level = connectedWifi.getRssi();
            connectedWifiInfo.ssid = connectedWifi.getSSID();
            connectedWifiInfo.connected = 1;
            result.add(connectedWifiInfo);
        }

        List<ScanResult> scanResultList = wifiManager.getScanResults();
        if (scanResultList != null) {
            for (ScanResult sr : scanResultList) {
                if (sr == null) {
                    continue;
                }

                String bssid = sr.BSSID;
                // The scan entry for the connected BSSID is not added a second time. It only
                // supplies its timestamp, so the entry keeps the connection's RSSI rather than the
                // scan's level.
                if (connectedWifiInfo != null && connectedWifiInfo.bssid != null && connectedWifiInfo.bssid.equals(bssid)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        connectedWifiInfo.timestamp = sr.timestamp;
                    }
                    continue;
                }

                WifiInfo2 wifiInfo = new WifiInfo2();
                wifiInfo.bssid = bssid;
                wifiInfo.level = sr.level;
                wifiInfo.ssid = sr.SSID;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    wifiInfo.timestamp = sr.timestamp;
                }
                result.add(wifiInfo);
            }
        }

        RuntimeTrace.trace("lightapp", TAG, CommonUtils.getAppendString("[Device] getWifiListV2 size=", result.size(),
                "; hasConnectedWifi=", connectedWifi != null));
        return result;
    }

    /**
     * 获取当前连接的wifi热点
     */
    public static WifiInfo getConnectWifi(WifiManager wifiManager) {
        // Returns the current connection only when wifi is enabled and the reported BSSID passes
        // FCUtils.isNotZeroIp. Otherwise it returns null, including when getConnectionInfo throws;
        // that exception is traced and swallowed.
        if (wifiManager == null || !ActivityUtils.isWifiEnabled()) {
            return null;
        }
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null && FCUtils.isNotZeroIp(wifiInfo.getBSSID())) {
                return wifiInfo;
            }
        } catch (Exception e) {
            RuntimeTrace.trace("lightapp", TAG,
                    CommonUtils.getAppendString("getConnectWifi exception:", CommonUtils.getStackMsg(e)));
        }

        return null;
    }

    private static boolean isLocationServiceDisabled() {
        // Always false below API 23, because only from Android 6 do scan results depend on
        // location being on.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !ActivityUtils.isLocationEnabled();
    }

    /**
     * Resolves the address in a fixed order: the connection's WifiInfo, then the network interface
     * named by GET_MAC_ADDRESS_FILE_NAME, then the file at GET_MAC_ADDRESS_PATH, then
     * DEFAULT_MAC_ADDRESS. It never returns null or an empty string.
     */
    public static String getMacAddress(Context appContext) {
        String result = null;
        if (appContext == null) {
            return DEFAULT_MAC_ADDRESS;
        }

        WifiManager wifiManager = (WifiManager) appContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        // The connection info is only queried when coarse or fine location permission is granted.
        // Without either, the WifiInfo step is skipped and the fallbacks decide the result.
        if (
            PermissionHelper.checkPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION)
                ||
                PermissionHelper.checkPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION)
                ) {
            info = getConnectWifi(wifiManager);
        }
        result = (info == null ? DEFAULT_MAC_ADDRESS : info.getMacAddress());
        // An empty value counts as missing, and so does a value equal to the default. Either one
        // sends the lookup on to the interface and file sources.
        if (TextUtils.isEmpty(result) || DEFAULT_MAC_ADDRESS.equals(result)) {
            try {
                result = getMacAddressByInterface();
                if (TextUtils.isEmpty(result)) {
                    result = getMacAddressByFile();
                }
                if (TextUtils.isEmpty(result)) {
                    result = DEFAULT_MAC_ADDRESS;
                }
            } catch (Exception e) {
                // Any failure in the fallbacks gives the default. This covers a SocketException
                // from the interface listing and an IOException such as a missing file.
                result = DEFAULT_MAC_ADDRESS;
                RuntimeTrace.trace("lightapp", TAG,
                        CommonUtils.getAppendString("getMacAddress exception:", CommonUtils.getStackMsg(e)));
            }
        }

        return result;
    }

    /**
     * 将ScanResult中的时间戳转成现在的时间
     */
    public static Long convertScanResultTimestamp(ScanResult sr) {
        if (sr == null) {
            return null;
        }
        // Adds the boot time on the wall clock (now minus time since boot, in ms) to the scan time
        // since boot (µs divided by 1000). Example: now=1,000,000 ms, elapsedRealtime=400,000 ms,
        // timestamp=350,000,000 µs gives 600,000 + 350,000 = 950,000 ms, that is 50 s ago. Below
        // API 17 it returns null.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? System.currentTimeMillis() - SystemClock.elapsedRealtime() + sr.timestamp / 1000L :
            null;
    }

    /**
     * Finds the first interface whose name matches GET_MAC_ADDRESS_FILE_NAME, ignoring case, and
     * formats its hardware address. It returns null when no interface matches.
     */
    private static String getMacAddressByInterface() throws SocketException {
        List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
        for (NetworkInterface nif : all) {
            if (nif == null) {
                continue;
            }
            if (!GET_MAC_ADDRESS_FILE_NAME.equalsIgnoreCase(nif.getName())) {
                continue;
            }

            byte[] macBytes = nif.getHardwareAddress();
            if (macBytes == null) {
                // If the matching interface has no hardware address, the search stops here with
                // null and any later interfaces are not checked.
                return null;
            }

            StringBuilder macStringBuilder = new StringBuilder();
            for (byte b : macBytes) {
                // Each byte becomes two upper-case hex digits plus a colon, and a negative byte
                // prints as its unsigned value. For example, bytes {0x1A, (byte) 0xB2} give
                // "1A:B2:", and the next step trims the trailing colon to "1A:B2".
                macStringBuilder.append(String.format("%02X:", b));
            }
            if (macStringBuilder.length() > 0) {
                macStringBuilder.deleteCharAt(macStringBuilder.length() - 1);
            }
            return macStringBuilder.toString();
        }
        return null;
    }

    /**
     * Returns the whole file content as read, with no trimming. A missing or unreadable file
     * throws, and getMacAddress turns that into the default.
     */
    private static String getMacAddressByFile() throws IOException {
        File f = new File(GET_MAC_ADDRESS_PATH);
        FileInputStream fin = new FileInputStream(f);
        String result = getStringFromStream(fin);
        IOUtils.close(fin);
        return result;
    }

    /**
     * Reads the whole stream as UTF‑8 text in 2048‑char chunks and returns it. A null stream gives
     * null.
     */
    private static String getStringFromStream(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        Writer writer = new StringWriter();
        char[] buffer = new char[2048];
        Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        int n = 0;
        while ((n = reader.read(buffer)) != -1) {
            writer.write(buffer, 0, n);
        }
        // The stream passed in is closed here, so callers must not reuse it afterwards.
        IOUtils.close(in);
        return writer.toString();
    }
}
