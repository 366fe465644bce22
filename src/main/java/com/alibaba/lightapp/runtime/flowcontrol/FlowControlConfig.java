/*
 * Holds the per-JS-API rate limits, read once from a JSON string in remote config. The first
 * getConfig call runs parseConfig, which fills a "*" default config, a map of per-name configs,
 * and extra whitelist and blacklist names. After that, lookups only read those statics.
 * Whitelisted names get null, and callers take null to mean no flow control. Every other name gets
 * its own config, or else the default.
 */
package com.alibaba.lightapp.runtime.flowcontrol;

import android.text.TextUtils;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.selrovel.protocol.android.log.TraceLogger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.StringUtils2;

public class FlowControlConfig {
    private final static String FC_JS_API_NAME = "fc_js_api_name";

    private final static String FC_FREQUENCY_LIMIT_TIME = "fc_limit_time";

    private final static String FC_FREQUENCY_LIMIT_NUM = "fc_limit_num";

    private final static String FC_FREQUENCY_LIMIT_MAX_TIME = "fc_limit_max_time";

    private final static String FC_FREQUENCY_LIMIT_MAX_NUM = "fc_limit_max_num";

    private final static int OP_FC_MIN_NUM = 100;

    private final static int OP_FC_MAX_NUM = 200;

    /**
     * Also the default for maxFrequencyLimitTime in every Config.
     */
    private final static long MAX_FREQUENCY_LIMIT_TIME = 5 * 60 * 1000;   // 5 minutes

    /**
     * Seeded in the static block below; parseConfig adds more names from config. A name found here
     * makes getConfig return null.
     */
    private final static Set<String> JS_API_FC_WHITE_LIST = new HashSet<>();

    /**
     * Starts empty and is filled only from the "blacklist" array; RequestFrequencyStrategy reads
     * it to decide whether an over-limit call is actually stopped.
     */
    private final static Set<String> JS_API_FC_BLACK_LIST = new HashSet<>();

    /**
     * Fallback default when the config string is empty or has no "*" entry. It is still a real
     * limit: a 60 s window and a count from getJsApiOneMinuteRequestMaxCount, read once when this
     * class is initialised.
     */
    private final static Config NO_FC_CONFIG = new Config();

    /**
     * Null means not yet parsed; parseConfig always leaves it non-null, so it doubles as the
     * "already parsed" flag.
     */
    private static volatile Config sDefaultConfig = null;

    /**
     * Stays null when no named (non-"*") config is present; getConfig checks for that.
     */
    private static Map<String, Config>  sConfigMap = null;

    static {
        JS_API_FC_WHITE_LIST.add("internal.log.add");
        JS_API_FC_WHITE_LIST.add("internalAPI");
        JS_API_FC_WHITE_LIST.add("remoteLog");
        JS_API_FC_WHITE_LIST.add("handleLoggingAction");
        JS_API_FC_WHITE_LIST.add("biz.util.ut");
        JS_API_FC_WHITE_LIST.add("httpRequest");
    }

    public static class Config {
        public String jsApiName = null;

        public long frequencyLimitTime = 60 * 1000;       // 60s

        public int frequencyLimitNum = 100;              // 100

        public long maxFrequencyLimitTime = MAX_FREQUENCY_LIMIT_TIME;

        public int maxFrequencyLimitNum = OP_FC_MAX_NUM;

        Config() {
            // Used for NO_FC_CONFIG, so the default count follows the remote setting instead of
            // the 100 declared above.
            this.frequencyLimitNum = JsApiGrayUtils.getJsApiOneMinuteRequestMaxCount();
        }

        Config(String jsApiName) {
            this.jsApiName = jsApiName;
            setLimits(frequencyLimitTime, frequencyLimitNum, maxFrequencyLimitTime, maxFrequencyLimitNum);
        }

        /**
         * Sets the four limits, raising each to its floor (60 s, OP_FC_MIN_NUM, five minutes,
         * OP_FC_MAX_NUM).
         */
        void setLimits(long limitTime, int limitNum, long maxLimitTime, int maxLimitNum) {
            this.frequencyLimitTime = limitTime < 60 * 1000 ? 60 * 1000 : limitTime;
            this.frequencyLimitNum = limitNum < OP_FC_MIN_NUM ? OP_FC_MIN_NUM : limitNum;
            this.maxFrequencyLimitTime = maxLimitTime < MAX_FREQUENCY_LIMIT_TIME ? MAX_FREQUENCY_LIMIT_TIME : maxLimitTime;
            this.maxFrequencyLimitNum = maxLimitNum < OP_FC_MAX_NUM ? OP_FC_MAX_NUM : maxLimitNum;
        }

        @Override
        public String toString() {
            return "Config{" +
                    "jsApiName='" + jsApiName + '\'' +
                    ", frequencyLimitTime=" + frequencyLimitTime +
                    ", frequencyLimitNum=" + frequencyLimitNum +
                    ", maxFrequencyLimitTime=" + maxFrequencyLimitTime +
                    ", maxFrequencyLimitNum=" + maxFrequencyLimitNum +
                    '}';
        }
    }

    /**
     * Returns null for an empty or whitelisted name, and otherwise never returns null: after
     * parsing, a name missing from sConfigMap gets sDefaultConfig.
     */
    public static Config getConfig(String jsApiName) {
        if (TextUtils.isEmpty(jsApiName) || JS_API_FC_WHITE_LIST.contains(jsApiName)) {
            return null;
        }
        if (sDefaultConfig == null) {
            parseConfig();
        }
        Config config = null;
        if (sConfigMap != null) {
            config = sConfigMap.get(jsApiName);
        }
        if (config == null) {
            config = sDefaultConfig;
        }
        return config;
    }

    public static boolean inBlacklist(String jsApiName) {
        return JS_API_FC_BLACK_LIST.contains(jsApiName);
    }

    /**
     * Expects JSON of the form
     * {"configs":[{"fc_js_api_name":...,"fc_limit_time":...,...}],"whitelist":[...],"blacklist":[...]}.
     * The method is synchronized and re-checks sDefaultConfig, so concurrent first callers parse
     * only once.
     */
    private static synchronized void parseConfig() {
        if (sDefaultConfig != null) {
            return;
        }
        String confStr = JsApiGrayUtils.getFlowControlJsApiConfig();
        RuntimeTrace.trace("JsApi_FlowControl", null, "",
                new Object[]{StringUtils2.concat(new String[]{"[FlowControl]type=parseConfig, confStr=", confStr})});
        if (TextUtils.isEmpty(confStr)) {
            sDefaultConfig = NO_FC_CONFIG;
            return;
        }

        Config defaultConfig = null;
        try {
            JSONObject jsonObject = new JSONObject(confStr);
            JSONArray jsonArray = jsonObject.optJSONArray("configs");
            if (jsonArray != null) {
                RuntimeTrace.trace("JsApi_FlowControl", null, "",
                        new Object[]{StringUtils2.concat(new String[]{"[FlowControl]type=parseConfig, configs.size=" + jsonArray.length()})});
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jObj = jsonArray.getJSONObject(i);
                    if (jObj != null) {
                        Config config = parse(jObj);
                        if (config != null) {
                            RuntimeTrace.trace("JsApi_FlowControl", null, "",
                                    new Object[]{StringUtils2.concat(new String[]{"[FlowControl]type=parseConfig, config=", config.toString()})});
                            // An entry named "*" becomes the default. A later "*" entry, or a
                            // repeated name, replaces the earlier one.
                            if ("*".equals(config.jsApiName)) {
                                defaultConfig = config;
                            } else {
                                if (sConfigMap == null) {
                                    sConfigMap = new HashMap<>();
                                }
                                sConfigMap.put(config.jsApiName, config);
                            }
                        }
                    }
                }
            }
            // whitelist
            JSONArray whitelistArray = jsonObject.optJSONArray("whitelist");
            if (whitelistArray != null) {
                int count = whitelistArray.length();
                for (int i = 0; i < count; i++) {
                    String jsApiName = whitelistArray.optString(i);
                    if (jsApiName != null) {
                        JS_API_FC_WHITE_LIST.add(jsApiName);
                    }
                }
            }
            // blacklist
            JSONArray blacklistArray = jsonObject.optJSONArray("blacklist");
            if (blacklistArray != null) {
                int count = blacklistArray.length();
                for (int i = 0; i < count; i++) {
                    String jsApiName = blacklistArray.optString(i);
                    if (jsApiName != null) {
                        JS_API_FC_BLACK_LIST.add(jsApiName);
                    }
                }
            }
        } catch (JSONException e) {
            // Anything parsed before the failing element is kept; the fallback below still sets a
            // default.
            TraceLogger.e("[LocalFlowControlConfig]parseConfig error. " + e);
        }

        if (defaultConfig == null) {
            defaultConfig = NO_FC_CONFIG;
        }
        sDefaultConfig = defaultConfig;
    }

    private static Config parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        String jsApiName = jsonObject.optString(FC_JS_API_NAME);
        if (TextUtils.isEmpty(jsApiName)) {
            return null;
        }

        // Missing keys read as 0, and values below a floor are raised to it. For example
        // {"fc_js_api_name":"a","fc_limit_time":30000,"fc_limit_num":50} ends with a 60000 ms
        // window, a count of OP_FC_MIN_NUM, and both max fields at their floors.
        long frequencyLimitTime = jsonObject.optInt(FC_FREQUENCY_LIMIT_TIME);
        int frequencyLimitNum = jsonObject.optInt(FC_FREQUENCY_LIMIT_NUM);
        long maxFrequencyLimitTime = jsonObject.optInt(FC_FREQUENCY_LIMIT_MAX_TIME);
        int maxFrequencyLimitNum = jsonObject.optInt(FC_FREQUENCY_LIMIT_MAX_NUM);

        Config config = new Config(jsApiName);
        config.setLimits(frequencyLimitTime, frequencyLimitNum, maxFrequencyLimitTime, maxFrequencyLimitNum);

        return config;
    }
}
