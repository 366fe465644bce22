/*
 * Reads app-level config values straight from preferences, without the in-memory caches. When the
 * enable_gaea_config switch is on, values come from a per-tenant "grayfunc" preferences file that
 * holds a JSON array, and the first element's "value" is used. Otherwise values come from the
 * shared "config_sp" file, which ConfigUtils.persistConfigs fills. Boolean reads also accept a
 * JSON ConfigSampling rule, resolved for the current tenant by blacklist, then whitelist, then a
 * bucket range.
 */
package taurus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.taurus.config.core.datacenter.ConfigSampling;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class StatelessConfigService implements ConfigReader {
    private static final String TAG = "StatelessConfigService";
    /**
     * Maps tenant id to its computed bucket so repeated boolean reads skip hashing; it is a plain
     * HashMap and entries are never removed.
     */
    private final Map<String, Integer> cache = new HashMap<>();
    private final SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("config_sp", Context.MODE_PRIVATE);

    @Override
    public String getString(String name, String defaultValue) {
        if (ConfigResolver.isEnabled(ConfigRes.StringResIds.enable_gaea_config, false)) {
            return getGrayConfigWithSp(name, defaultValue);
        }
        return readPref(name, defaultValue);
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        if (ConfigResolver.isEnabled(ConfigRes.StringResIds.enable_gaea_config, false)) {
            // Boolean.parseBoolean yields true only for "true" ignoring case, so any other stored
            // text reads as false; a missing gray value falls back to the default's string form.
            return Boolean.parseBoolean(getGrayConfigWithSp(name, String.valueOf(defaultValue)));
        }
        String value = readPref(name, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // Exactly "true" or "false" is read directly; any other non-empty text is parsed as a
        // ConfigSampling JSON, and a parse failure returns defaultValue.
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean(value);
        } else {
            try {
                ConfigSampling sampling = JSON.parseObject(value, ConfigSampling.class);
                return hitSampling(sampling, defaultValue);
            } catch (Exception e) {
                return defaultValue;
            }
        }
    }

    private String readPref(String name, String defaultValue) {
        // Builds the key "app_app_config_<name>", the same form persistConfigs writes for app
        // entries in group app_config.
        String configKey = ConfigUtils.buildKey("app", "app_config", name);
        String value = sharedPreferences.getString(configKey, defaultValue);

        // Keeps a null out of the result when a null default was passed or a null is stored.
        return value == null ? defaultValue : value;
    }

    /**
     * 黑名单-->白名单-->按租户 id 分桶后判断是否落在区间内
     */
    private boolean hitSampling(ConfigSampling sampling, boolean defaultValue) {
        if (sampling == null) {
            return defaultValue;
        }

        try {
            // The range must hold exactly two bounds, [min, max]; any other shape turns sampling
            // off and returns the default.
            if (sampling.range == null || sampling.range.size() != 2) {
                return defaultValue;
            }

            // Without a tenant id no bucket can be computed, so the default applies.
            String tenantId = LoginManager.getInstance().getTenantId();
            if (TextUtils.isEmpty(tenantId)) {
                return defaultValue;
            }

            //黑名单
            if (sampling.black != null && sampling.black.contains(tenantId)) {
                // The blacklist is checked first, so a tenant listed in both lists gets false.
                return false;
            }

            // 白名单
            if (sampling.white != null && sampling.white.contains(tenantId)) {
                return true;
            }

            // 分桶区间
            return inRange(sampling.range.get(0), sampling.range.get(1), tenantId);
        } catch (Exception e) {
            ConfigLogger.logException(TAG, "hitSampling:", e);
            return defaultValue;
        }
    }

    //分桶值是否在 [min, max] 区间内
    private boolean inRange(int min, int max, String s) {
        int res = bucketOf(s);
        return res >= min && res <= max;
    }

    //按字符串计算分桶值并缓存
    private int bucketOf(String s) {
        Integer i = cache.get(s);
        if (i == null) {
            long x = hashString(s);
            // The same seed always yields the same first nextInt(), so a tenant keeps its bucket
            // across runs. nextInt() may be negative and Java's % keeps the sign, so buckets span
            // -4999..4999. A range of [0, 2499] therefore covers roughly a quarter of tenants.
            i = new Random(x).nextInt() % 5000;
            cache.put(s, i);
        }
        return i;
    }

    //以各字符码点按十进制累加得到的种子
    private long hashString(String s) {
        long h = 0;
        // Null or empty input gives seed 0.
        if (null == s || "".equals(s)) {
            return h;
        }
        int len = s.length();
        if (len > 0) {
            for (int i = 0; i < len; i++) {
                // Multiplies the running value by 10 and adds each code point; for example "12"
                // gives 49, then 10*49+50 = 540. Long strings wrap around silently on overflow.
                h = (10 * h) + s.codePointAt(i);
            }
        }
        return h;
    }

    private String getGrayConfigWithSp(String key, String defaultvalue) {
        String tenantId = LoginManager.getInstance().getTenantId();
        if (TextUtils.isEmpty(tenantId)) {
            return defaultvalue;
        }

        String result = defaultvalue;
        // The file name is "grayfunc" plus the tenant id, the same name form
        // GrayFuncDatabaseHandler uses for its database.
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences("grayfunc" + tenantId, Context.MODE_PRIVATE);
        // Entries are stored under "general|" plus the key, and an absent entry reads as empty.
        String originConfig = sharedPreferences.getString("general|" + key, "");
        if (TextUtils.isEmpty(originConfig)) {
            ConfigLogger.logDebug(TAG, "getGrayConfigWithSp: value is empty!");
            return defaultvalue;
        }

        try {
            JSONArray objects = JSON.parseArray(originConfig);
            if (objects.size() > 0) {
                JSONObject jsonObject = objects.getJSONObject(0);
                // Only the first array element counts; an empty array keeps the default.
                result = jsonObject.getString("value");
            } else {
                result = defaultvalue;
            }
        } catch (Exception e) {
            // result was preset to defaultvalue, so a malformed array still returns the default.
            ConfigLogger.logException(TAG, "getGrayConfigWithSp failed: ", e);
            e.printStackTrace();
        }
        ConfigLogger.logDebug(TAG, "getGrayConfigWithSp: " + key + " ---- " + result);
        return result;
    }

}
