/*
 * Gathers device and app facts as strings, dates and numbers, mostly from Android system APIs,
 * system properties and system files. getAllDeviceInfo combines them into one map keyed by report
 * field names. The getters share no state and can be called in any order. Most of them catch their
 * own failures and return a fixed value such as null, an empty string, "--", 0 or a fallback size
 * instead of throwing.
 */
package com.jaltatix.emm.device;

import android.app.usage.StorageStatsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.jaltatix.emm.RootDetector;
import com.jaltatix.emm.SensitiveWordFilter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfoManager {

    /**
     * 获取应用的版本
     */
    public static String getAppVersion(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Stays null if the app's own package cannot be found.
        String versionName = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 激活时间
     */
    public static Date getActiveTime() {
        // Returns the moment of the call, not a stored activation time.
        long activeTime = System.currentTimeMillis();
        return new Date(activeTime);
    }

    /**
     * 开机时间
     */
    public static Date getBootTime() {
        // The boot moment is the current time minus the time since boot. For example, a current
        // time of 1,000,000 ms with 400,000 ms elapsed gives 600,000 ms.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return new Date(bootTime);
    }

    /**
     * Android的CPU信息
     */
    public static String getCPUInfo() {
        StringBuilder cpuSimpleAbi = new StringBuilder();
        Process process = null;
        try {
            // Reads the primary ABI property through a shell command and keeps only the first line
            // of output.
            process = Runtime.getRuntime().exec("getprop ro.product.cpu.abi");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = bufferedReader.readLine();
            bufferedReader.close();
            // x86 is tested first and then split further, because "x86_64" also contains "x86".
            // Any value that matches none of the listed ABIs is reported as armeabi.
            if (line.contains("x86")) {
                if (line.contains("x86_64")) {
                    cpuSimpleAbi.append("x86_64");
                } else {
                    cpuSimpleAbi.append("x86");
                }
            } else if (line.contains("armeabi-v7a")) {
                cpuSimpleAbi.append("armeabi-v7a");
            } else if (line.contains("arm64-v8a")) {
                cpuSimpleAbi.append("arm64-v8a");
            } else {
                cpuSimpleAbi.append("armeabi");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        // The core count is appended even when the command failed, giving for example "arm64-v8a |
        // 8 core" or just " | 8 core".
        cpuSimpleAbi.append(" | ").append(Runtime.getRuntime().availableProcessors() + " core");
        return cpuSimpleAbi.toString();
    }

    /**
     * 设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取设备唯一标识（ANDROID_ID 的 SHA-256 值）
     */
    public static String getDeviceID(Context context) {
        String androidId = getAndroidId(context);
        // Hashes the Android ID with SHA-256 and returns 64 lowercase hex characters. A blank ID
        // or a digest failure gives an empty string.
        if (SensitiveWordFilter.isNotBlank(androidId)) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                digest.update(androidId.getBytes("UTF-8"));
                byte[] byteData = digest.digest();
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < byteData.length; i++) {
                    String hex = Integer.toHexString(0xff & byteData[i]);
                    // toHexString drops leading zeros, so a byte 0x0A becomes "a" and is padded to
                    // "0a" to keep two digits per byte.
                    if (hex.length() == 1) {
                        sb.append('0');
                    }
                    sb.append(hex);
                }
                return sb.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * 设备制造商
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel() {
        // Reads the model through the imported Build wrapper and turns a null or empty value into
        // an empty string.
        String model = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL();
        return TextUtils.isEmpty(model) ? "" : model;
    }

    /**
     * 获得蓝牙名称
     */
    public static String getDeviceName(Context context) {
        String bluetoothName;
        BluetoothAdapter myDevice = BluetoothAdapter.getDefaultAdapter();
        // Uses the Bluetooth adapter's name only up to API level R and only when an adapter
        // exists, falling back to "Android" when that name is empty. Otherwise it reads the global
        // device-name setting, which may be null.
        if (myDevice != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            bluetoothName = myDevice.getName();
            if (TextUtils.isEmpty(bluetoothName)) {
                bluetoothName = "Android";
            }
        } else {
            bluetoothName = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }
        return bluetoothName;
    }

    /**
     * 系统语言
     */
    public static String getLanguage(Context context) {
        // Takes the first locale of the current configuration; for example, English in the US
        // gives "en_US".
        return context.getResources().getConfiguration().getLocales().get(0).toString();
    }

    /**
     * 内存大小（RAM）
     */
    public static String getMemory(Context context) {
        if (context == null) {
            return "";
        }
        long ramMemory = 0L;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            // The first line of /proc/meminfo holds the total. For example, "MemTotal:  3891200
            // kB" splits to "3891200" at index 1, and times 1024 that gives 3,984,588,800 bytes.
            // On an IOException the size stays 0 and is formatted as zero.
            ramMemory = Long.valueOf(br.readLine().split("\\s+")[1]) * 1024;
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Formatter.formatFileSize(context, ramMemory);
    }

    /**
     * 手机操作系统版本号
     */
    public static String getOsVersion() {
        String release = com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE();
        // A null release becomes an empty string.
        return release == null ? "" : release;
    }

    /**
     * 系统版本
     */
    public static String getSystemBuildNo() {
        // Joins the model and the release with a space, with no null handling, so a null part
        // appears as the text "null".
        return com.alibaba.wireless.security.aopsdk.replace.android.os.Build.getMODEL()
                + " " + com.alibaba.wireless.security.aopsdk.replace.android.os.Build.VERSION.getRELEASE();
    }

    /**
     * 磁盘总大小（ROM）
     */
    public static String getTotalMemory(Context context) {
        String sizeStr = "";

        // Android 8.0 (Oreo) 及其以上版本使用 StorageStatsManager 累加各存储卷的总大小
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                long totalStorage = 0L;
                StorageManager storageManager = context.getSystemService(StorageManager.class);
                StorageStatsManager storageStatsManager = context.getSystemService(StorageStatsManager.class);
                List<StorageVolume> storageVolumes = storageManager.getStorageVolumes();
                if (storageVolumes != null && storageVolumes.size() > 0) {
                    for (StorageVolume storageVolume : storageVolumes) {
                        String uuid = storageVolume.getUuid();
                        UUID identifier;
                        if (TextUtils.isEmpty(uuid)) {
                            // 默认（内置）存储卷
                            identifier = StorageManager.UUID_DEFAULT;
                        } else {
                            // 可移动存储卷
                            identifier = UUID.fromString(uuid);
                        }
                        // A UUID string that cannot be parsed throws from UUID.fromString. Like
                        // any other failure here, that sends control down to the StatFs
                        // measurement.
                        totalStorage += storageStatsManager.getTotalBytes(identifier);
                    }
                }
                // A zero total, for example when no volumes are listed, also falls through to
                // measuring the data directory.
                if (totalStorage != 0L) {
                    sizeStr = Formatter.formatFileSize(context, totalStorage);
                    return sizeStr;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        StatFs statFs = new StatFs(Environment.getDataDirectory().getAbsolutePath());
        // Cast to long before multiplying because both getters return int. For example, 4096 ×
        // 30,000,000 blocks is 122,880,000,000, far beyond the int range.
        long dataTotalStorage = (long) statFs.getBlockSize() * statFs.getBlockCount();
        sizeStr = Formatter.formatFileSize(context, dataTotalStorage);
        return sizeStr;
    }


    /**
     * 获取Wi-Fi可用设备的Mac地址
     */

    public static String getWiFiMac() {
        String WiFiMacAddress = "";
        try {
            // Looks for the interface whose lowercased name is wlan0 and returns its hardware
            // address. If no such interface exists or its address is null, the fixed fallback
            // string is returned; any exception gives "Not Found".
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface ni = interfaces.nextElement();
                Log.e("DeviceInformation", ni.getName());
                if (TextUtils.equals("wlan0", ni.getName().toLowerCase())) {
                    byte[] macBytes = com.alibaba.wireless.security.aopsdk.replace.java.net.NetworkInterface.getHardwareAddress(ni);
                    if (macBytes != null) {
                        StringBuilder builder = new StringBuilder();
                        for (byte b : macBytes) {
                            builder.append(String.format("%02X:", b));
                        }
                        // Each byte was written with a trailing colon, and the last colon is
                        // removed here; bytes 0x0A and 0x1B give "0A:1B". A zero-length address
                        // returns an empty string rather than the fallback.
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        return builder.toString();
                    }
                    // Stops at the first wlan0 interface even when its address is null.
                    break;
                }
            }
            if (TextUtils.isEmpty(WiFiMacAddress)) {
                WiFiMacAddress = "02:00:00:00:00:00";
            }
        } catch (Exception e) {
            e.printStackTrace();
            WiFiMacAddress = "Not Found";
        }
        return WiFiMacAddress;
    }


    /**
     * 是否已 root
     */
    public static int isSystemRooted() {
        try {
            // Maps the root check to 1 or 0 and treats any exception as 0.
            return RootDetector.isDeviceRooted() ? 1 : 0;
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * 获取设备信息
     */
    public static Map<String, Object> getAllDeviceInfo(Context context) {
        // Builds a new map on every call. The umid entry holds the raw Android ID from
        // getAndroidId, not the hashed value from getDeviceID. Each getter is called directly, so
        // one that throws aborts the whole call.
        Map<String, Object> deviceInfoMap = new HashMap<>();
        // *应用版本号
        deviceInfoMap.put("appVersion", getAppVersion(context));
        // CPU
        deviceInfoMap.put("cpu", getCPUInfo());
        // *设备型号
        deviceInfoMap.put("deviceModel", getDeviceModel());
        // 设备名称
        deviceInfoMap.put("deviceName", getDeviceName(context));
        // 设备序列号
        deviceInfoMap.put("deviceSerialNo", getSerialNumber());
        // 设备类型
        deviceInfoMap.put("deviceType", getOSName());
        // 设备制造商
        deviceInfoMap.put("equipmentManufacturer", getDeviceManufacturer());
        // *是否 root
        deviceInfoMap.put("isRoot", isSystemRooted());
        // 系统语言
        deviceInfoMap.put("language", getLanguage(context));
        // 手机运营商
        deviceInfoMap.put("mobileOperator", getMobileOperator(context));
        // *手机操作系统版本号
        deviceInfoMap.put("osVersion", getOsVersion());
        // 内存大小
        deviceInfoMap.put("ram", getMemory(context));
        // 磁盘总大小
        deviceInfoMap.put("romSize", getTotalMemory(context));
        // 系统构建号
        deviceInfoMap.put("systemBuildNo", getSystemBuildNo());
        // Wi-Fi Mac 地址
        deviceInfoMap.put("wifiMac", getWiFiMac());

        // 设备ID
        deviceInfoMap.put("umid", getAndroidId(context));
        return deviceInfoMap;
    }

    public static String getAndroidId(Context context) {
        if (context == null)
            return "";
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null and the single listed constant value are both returned as an empty string.
        if (androidId == null || "9774d56d682e549c".equals(androidId))
            return "";
        else
            return androidId;
    }

    public static String getMobileOperator(final Context context) {
        if (context == null)
            return "";

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operatorString = telManager.getNetworkOperator();

        // The SIM state is checked after the operator is read; any state other than ready returns
        // "no sim" whatever the code was.
        if (telManager.getSimState() != TelephonyManager.SIM_STATE_READY)
            return "no sim";

        // The network operator code (country digits plus network digits) is matched against three
        // fixed lists, each mapped to one carrier name. Codes in none of the lists return the
        // generic fallback label.
        if ("46001".equals(operatorString) || "46006".equals(operatorString) || "46009".equals(operatorString))
            return "中国联通";

        if ("46000".equals(operatorString) || "46002".equals(operatorString) || "46004".equals(operatorString) || "46007".equals(operatorString))
            return "中国移动";

        if ("46003".equals(operatorString) || "46005".equals(operatorString) || "46011".equals(operatorString))
            return "中国电信";

        return "其他";
    }

    /**
     * 设备型号类型
     */
    public static String getOSName() {
        return "Android";
    }

    /**
     * 设备序列号
     */
    public static String getSerialNumber() {
        String serialNumber;
        try {
            // From API level Q the serial comes from Build.getSerial, which can throw when the
            // caller lacks permission. Above N the Build.SERIAL field is used, and older releases
            // read the ro.serialno property by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serialNumber = Build.getSerial();
            } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                serialNumber = Build.SERIAL;
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                serialNumber = (String) get.invoke(c, "ro.serialno");
            }
        } catch (Exception ex) {
            // Any failure, including a missing permission or a reflection error, gives the fixed
            // result "--".
            ex.printStackTrace();
            serialNumber = "--";
            Log.e("e", "读取设备序列号异常：" + ex.toString());
        }

        // A null or empty result from any branch becomes an empty string.
        if (TextUtils.isEmpty(serialNumber)) {
            serialNumber = "";
        }
        return serialNumber;

    }
}
