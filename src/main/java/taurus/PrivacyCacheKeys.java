/*
 * Gives each privacy value a fixed cache key plus static get, set and clear entry points over the
 * shared PrivacyCacheManager. Most entries are memory-only and start empty in every process. The
 * IP address, hardware address, subscriber ID and device ID entries use the disk cache and
 * persist, and DeviceIdCache and ModelCache expose both layers under one key. Getters return the
 * manager's pair: first is the hit flag, second the value or null. Methods are synchronized
 * static, so each nested class serializes its own callers while different entries run
 * concurrently.
 */
package taurus;

import androidx.core.util.Pair;

import java.io.File;

/**
 * @description 隐私缓存key及其读写入口
 */
public class PrivacyCacheKeys {
    /**
     * wifi的mac地址
     */
    public static class WifiMacAddressCache {
        /**
         * Memory key with a null default, so a miss returns (false, null).
         */
        private static final String MAC_KEY = "WifiInfo-getMacAddress";

        public synchronized static Pair<Boolean, ?> getMacAddress() {
            // getFromMemory never returns null, so callers can read first directly.
            return PrivacyCacheManager.getInstance().getFromMemory(MAC_KEY, null);
        }

        public synchronized static void setMacAddress(String value) {
            PrivacyCacheManager.getInstance().putToMemory(MAC_KEY, value);
        }

        public synchronized static void clearMacAddress() {
            // After a clear the next get misses. setMacAddress(null) differs: it leaves a hit
            // whose value is null.
            PrivacyCacheManager.getInstance().removeFromMemory(MAC_KEY);
        }
    }

    /**
     * wifi的bssid
     */
    public static class WifiBssidCache {
        private static final String BSSID_KEY = "WifiInfo-getBSSID";

        public synchronized static Pair<Boolean, ?> getBssid() {
            return PrivacyCacheManager.getInstance().getFromMemory(BSSID_KEY, null);
        }

        public synchronized static void setBssid(String value) {
            PrivacyCacheManager.getInstance().putToMemory(BSSID_KEY, value);
        }

        public synchronized static void clearBssid() {
            PrivacyCacheManager.getInstance().removeFromMemory(BSSID_KEY);
        }
    }

    /**
     * wifi的ssid
     */
    public static class WifiSsidCache {
        private static final String SSID_KEY = "WifiInfo-getSSID";

        public synchronized static Pair<Boolean, ?> getSsid() {
            return PrivacyCacheManager.getInstance().getFromMemory(SSID_KEY, null);
        }

        public synchronized static void setSsid(String value) {
            PrivacyCacheManager.getInstance().putToMemory(SSID_KEY, value);
        }

        public synchronized static void clearSsid() {
            PrivacyCacheManager.getInstance().removeFromMemory(SSID_KEY);
        }
    }

    /**
     * externalStorage目录
     */
    public static class ExternalStorageDirCache {
        private static final String EXTERNAL_STORAGE_KEY = "Environment-getExternalStorageDirectory";

        /**
         * Typed Pair<Boolean, Object> because the value is a File, stored through the Object-typed
         * manager.
         */
        public synchronized static Pair<Boolean, Object> getExternalStorageDirectory() {
            return PrivacyCacheManager.getInstance().getFromMemory(EXTERNAL_STORAGE_KEY, null);
        }

        public synchronized static void setExternalStorageDirectory(File dir) {
            PrivacyCacheManager.getInstance().putToMemory(EXTERNAL_STORAGE_KEY, dir);
        }

        public synchronized static void clearExternalStorageDirectory() {
            PrivacyCacheManager.getInstance().removeFromMemory(EXTERNAL_STORAGE_KEY);
        }
    }

    /**
     * sim卡的运营商名
     */
    public static class SimOperatorNameCache {
        private static final String SIM_OPERATOR_NAME_KEY = "TelephonyManager-getSimOperatorName";

        static {
            // Runs once, when the class is first initialized, so the receiver that clears both SIM
            // entries is registered before the first read. SimOperatorCache does the same, and the
            // monitor builds its receiver only once.
            SimStateMonitor.getInstance().registerReceiver();
        }

        public synchronized static Pair<Boolean, ?> getSimOperatorName() {
            return PrivacyCacheManager.getInstance().getFromMemory(SIM_OPERATOR_NAME_KEY, null);
        }

        public synchronized static void setSimOperatorName(String value) {
            PrivacyCacheManager.getInstance().putToMemory(SIM_OPERATOR_NAME_KEY, value);
        }

        public synchronized static void clearSimOperatorName() {
            // Called by the SIM state receiver when the SIM state changes.
            PrivacyCacheManager.getInstance().removeFromMemory(SIM_OPERATOR_NAME_KEY);
        }
    }

    /**
     * sim卡的运营商id
     */
    public static class SimOperatorCache {
        private static final String SIM_OPERATOR_KEY = "TelephonyManager-getSimOperator";

        static {
            SimStateMonitor.getInstance().registerReceiver();
        }

        public synchronized static Pair<Boolean, ?> getSimOperator() {
            return PrivacyCacheManager.getInstance().getFromMemory(SIM_OPERATOR_KEY, null);
        }

        public synchronized static void setSimOperator(String value) {
            PrivacyCacheManager.getInstance().putToMemory(SIM_OPERATOR_KEY, value);
        }

        public synchronized static void clearSimOperator() {
            PrivacyCacheManager.getInstance().removeFromMemory(SIM_OPERATOR_KEY);
        }
    }

    /**
     * 网络接口的ip地址
     */
    public static class IpHostAddressCache {
        /**
         * Disk-backed key. Entries persist under this exact string, so renaming it orphans values
         * already stored.
         */
        private static final String IP_HOST_ADDRESS_KEY = "NetworkInterface-getIpHostAddress";

        public synchronized static Pair<Boolean, ?> getIpHostAddress() {
            // Disk lookup: a stored null returns (true, null), and no entry returns (false, null).
            return PrivacyCacheManager.getInstance().getFromDisk(IP_HOST_ADDRESS_KEY, null);
        }

        public synchronized static void setIpHostAddress(String value) {
            PrivacyCacheManager.getInstance().putToDisk(IP_HOST_ADDRESS_KEY, value);
        }
    }

    /**
     * 网络接口的mac地址
     */
    public static class HardwareAddressCache {
        private static final String HARDWARE_ADDRESS_KEY = "NetworkInterface-getHardwareAddress";

        public synchronized static Pair<Boolean, ?> getHardwareAddress() {
            return PrivacyCacheManager.getInstance().getFromDisk(HARDWARE_ADDRESS_KEY, null);
        }

        public synchronized static void setHardwareAddress(String value) {
            PrivacyCacheManager.getInstance().putToDisk(HARDWARE_ADDRESS_KEY, value);
        }
    }

    /**
     * SubscriberId，即IMSI
     */
    public static class SubscriberIdCache {
        private static final String SUBSCRIBER_ID_KEY = "TelephonyManager-getSubscriberId";

        public synchronized static Pair<Boolean, ?> getSubscriberId() {
            // Read by SubscriberIdHook.onBeforeCall.
            return PrivacyCacheManager.getInstance().getFromDisk(SUBSCRIBER_ID_KEY, null);
        }

        public synchronized static void setSubscriberId(String value) {
            PrivacyCacheManager.getInstance().putToDisk(SUBSCRIBER_ID_KEY, value);
        }
    }

    /**
     * DeviceId，即IMEI
     */
    public static class DeviceIdCache {
        /**
         * Shared by the disk and memory variants below. They are separate stores, so a value set
         * in one is not seen by the other.
         */
        private static final String DEVICE_ID_KEY = "TelephonyManager-getDeviceId";

        public synchronized static Pair<Boolean, ?> getDeviceId() {
            return PrivacyCacheManager.getInstance().getFromDisk(DEVICE_ID_KEY, null);
        }

        public synchronized static void setDeviceId(String value) {
            PrivacyCacheManager.getInstance().putToDisk(DEVICE_ID_KEY, value);
        }

        /**
         * Memory variant, used by DeviceIdHook when the disk cache flag is off.
         */
        public synchronized static Pair<Boolean, ?> getDeviceIdObject() {
            return PrivacyCacheManager.getInstance().getFromMemory(DEVICE_ID_KEY, null);
        }
        public synchronized static void setDeviceIdObject(String value) {
            PrivacyCacheManager.getInstance().putToMemory(DEVICE_ID_KEY, value);
        }
    }

    /**
     * Build的SERIAL
     */
    public static class SerialCache {
        private static final String SERIAL_KEY = "Build-getSERIAL";

        public synchronized static Pair<Boolean, ?> getSerial() {
            return PrivacyCacheManager.getInstance().getFromMemory(SERIAL_KEY, null);
        }

        public synchronized static void setSerial(String value) {
            PrivacyCacheManager.getInstance().putToMemory(SERIAL_KEY, value);
        }
    }

    /**
     * Build.VERSION.release
     */
    public static class ReleaseVersionCache {
        private static final String RELEASE_VERSION_KEY = "Build-VERSION.getRELEASE";

        public synchronized static Pair<Boolean, ?> getReleaseVersion() {
            return PrivacyCacheManager.getInstance().getFromMemory(RELEASE_VERSION_KEY, null);
        }

        public synchronized static void setReleaseVersion(String value) {
            PrivacyCacheManager.getInstance().putToMemory(RELEASE_VERSION_KEY, value);
        }
    }

    /**
     * Build.getModel
     */
    public static class ModelCache {
        private static final String MODEL_KEY = "Build-getModel";

        public synchronized static Pair<Boolean, ?> getModel() {
            return PrivacyCacheManager.getInstance().getFromMemory(MODEL_KEY, null);
        }

        public synchronized static void setModel(String value) {
            PrivacyCacheManager.getInstance().putToMemory(MODEL_KEY, value);
        }

        /**
         * Disk lookup with default "": a miss returns (false, ""), while a stored null returns
         * (true, null).
         */
        public synchronized static Pair<Boolean, String> getModelWithDefault() {
            return PrivacyCacheManager.getInstance().getFromDisk(MODEL_KEY, "");
        }

        /**
         * Writes the disk entry, which is separate from setModel's memory entry under the same
         * key.
         */
        public synchronized static void setModelString(String value) {
            PrivacyCacheManager.getInstance().putToDisk(MODEL_KEY, value);
        }
    }
}
