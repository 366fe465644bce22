/*
 * Parses a JSON document into a per-brand table of device rules and answers lookups of help and
 * navigation links for a brand and OS version. parse builds the table once: each entry of
 * deviceList becomes a DeviceRule filed under its lowercased brand, in array order. The three
 * getters all go through findRule, which lowercases the brand, scans that brand's rules in order
 * and takes the first whose osVersions contains the version. Only the help link has a fallback
 * when nothing matches.
 */
package taurus;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelperConfig {

    private static final String DEFAULT_HELPER_URL_KEY = "defaultHelperUrl";
    private static final String DEVICE_LIST_KEY = "deviceList";
    private static final String BRAND_KEY = "brand";
    private static final String OS_VERSIONS_KEY = "osVersions";
    private static final String HELPER_URL_KEY = "helperUrl";
    private static final String NAV_URL_KEY = "navUrl";
    private static final String NAV_IMAGE_KEY = "navImage";

    private String defaultHelperUrl;
    /**
     * Keys are always lowercase because fromJson lowercases the brand; a key may be the empty
     * string when an entry has no brand field.
     */
    private Map<String, List<DeviceRule>> rulesByBrand = new HashMap<>();

    /**
     * Returns null for null, empty or malformed JSON. Any text that parses yields a config,
     * possibly with no rules and an empty defaultHelperUrl, since optString gives "" for a missing
     * key.
     */
    public static HelperConfig parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }

        HelperConfig config = new HelperConfig();
        config.defaultHelperUrl = jsonObj.optString(DEFAULT_HELPER_URL_KEY);
        JSONArray deviceListArray = jsonObj.optJSONArray(DEVICE_LIST_KEY);

        if (deviceListArray != null) {
            for (int i = 0, n = deviceListArray.length(); i < n; ++i) {
                // Entries that are not JSON objects are skipped rather than failing the whole
                // parse.
                JSONObject deviceJson = deviceListArray.optJSONObject(i);
                if (deviceJson == null) {
                    continue;
                }

                DeviceRule device = DeviceRule.fromJson(deviceJson);

                if (device != null) {
                    // Rules sharing a brand keep their array order, which decides which one wins
                    // when two of them list the same version.
                    List<DeviceRule> rules = config.rulesByBrand.get(device.brand);
                    if (rules == null) {
                        rules = new LinkedList<>();
                        config.rulesByBrand.put(device.brand, rules);
                    }
                    rules.add(device);
                }
            }
        }

        return config;
    }

    /**
     * 获取设备使用的帮助链接
     * @param brand 设备品牌
     * @param osVersion 系统版本
     * @return 帮助链接
     */
    public String getHelperUrl(String brand, int osVersion) {
        DeviceRule item = findRule(brand, osVersion);
        // A matching rule is returned even if its helperUrl was missing, and then the result is ""
        // rather than the default. Example: with one rule {brand "Abc", osVersions [8, 9],
        // helperUrl "u"}, ("ABC", 9) gives "u" and ("ABC", 10) gives defaultHelperUrl.
        return item == null ? defaultHelperUrl : item.helperUrl;
    }

    /**
     * 获取导航指示链接
     * @param brand 设备品牌
     * @param osVersion 系统版本
     * @return 导航链接
     */
    public String getNavUrl(String brand, int osVersion) {
        DeviceRule item = findRule(brand, osVersion);
        return item == null ? null : item.navUrl;
    }

    /**
     * 获取导航图片地址
     * @param brand 品牌
     * @param osVersion 系统版本
     * @return 导航图片地址
     */
    public String getNavImage(String brand, int osVersion) {
        DeviceRule item = findRule(brand, osVersion);
        return item == null ? null : item.navImage;
    }

    /**
     * 获取对应机型的规则配置
     * @param brand 品牌
     * @param osVersion 系统版本
     * @return 查找匹配
     */
    private DeviceRule findRule(String brand, int osVersion) {
        // A non-positive version never matches, so osVersions entries that optInt turned into 0
        // can never be hit.
        if (TextUtils.isEmpty(brand) || osVersion <= 0) {
            return null;
        }

        List<DeviceRule> brandList = rulesByBrand.get(brand.toLowerCase());
        if (brandList == null) {
            return null;
        }

        for (DeviceRule item : brandList) {
            if (item == null) {
                continue;
            }

            if (item.supportsOsVersion(osVersion)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Holder for one deviceList entry; its fields are filled only by fromJson.
     */
    static class DeviceRule {
        public String brand;
        public int[] osVersions;
        public String helperUrl;
        public String navUrl;
        public String navImage;

        private DeviceRule() {

        }

        private static DeviceRule fromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            DeviceRule device = new DeviceRule();
            device.brand = jsonObject.optString(BRAND_KEY).toLowerCase();

            JSONArray versionsArray = jsonObject.optJSONArray(OS_VERSIONS_KEY);
            if (versionsArray != null) {
                device.osVersions = new int[versionsArray.length()];
                for (int i = 0, n = versionsArray.length(); i < n; ++i) {
                    // Non-numeric items become 0 through optInt, which keeps the array the same
                    // length as the JSON array.
                    device.osVersions[i] = versionsArray.optInt(i);
                }
            }

            // Missing link fields are stored as "" rather than null.
            device.helperUrl = jsonObject.optString(HELPER_URL_KEY);
            device.navUrl = jsonObject.optString(NAV_URL_KEY);
            device.navImage = jsonObject.optString(NAV_IMAGE_KEY);
            return device;
        }

        private boolean supportsOsVersion(int osVersion) {
            // A rule without an osVersions array never matches any version.
            if (osVersions == null) {
                return false;
            }
            for (int i = 0, n = osVersions.length; i < n; ++i) {
                if (osVersions[i] == osVersion) {
                    return true;
                }
            }
            return false;
        }
    }
}
