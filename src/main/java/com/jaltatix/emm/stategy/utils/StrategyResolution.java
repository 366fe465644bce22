/*
 * Parses a policy JSON string with fastjson into StrategyContent and keeps selected Android rule
 * parts and user details in static fields, so the whole process shares one copy read through
 * static getters. saveAllStrategy must run before the getters return anything, and it first wipes
 * the cached items through initStrategyItems. Some getters (getLeakCustomAndroid,
 * getLeakGlobalAndroid, getEffectPage, getProhibitScreenshots) derive their result from the cached
 * policy objects on every call and store it back into a static field. Parse or extraction failures
 * are caught and logged, leaving fields null or at their previous value.
 */
package com.jaltatix.emm.stategy.utils;

import com.alibaba.fastjson.JSONObject;
import com.jaltatix.emm.log.EmmLogUtils;
import com.jaltatix.emm.stategy.entity.StrategyContent;
import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.DataPreventLeakCustom;
import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.LeakCustomAndroid;
import com.jaltatix.emm.stategy.entity.dataPreventLeakCustom.LeakCustomEffectiveApplication;
import com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal.DataPreventLeakGlobal;
import com.jaltatix.emm.stategy.entity.dataPreventLeakGlobal.LeakGlobalAndroid;
import com.jaltatix.emm.stategy.entity.deviceRoot.DeviceRootAndroid;
import com.jaltatix.emm.stategy.entity.permission.PermissionAndroid;
import com.jaltatix.emm.stategy.entity.watermark.WaterRuleAndroid;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StrategyResolution {
    public static final String TAG = "StrategyResolution";
    public static List<String> sensitiveWords;
    /**
     * Raw JSON of the last strategy that parsed successfully; it is assigned only after parsing
     * succeeds and initStrategyItems does not clear it.
     */
    public static String mContent;
    public static Integer mEraseAppDataAndDestroyKeyStatus;
    public static Integer mEraseAppDataStatus;
    public static PermissionAndroid mPermissionAndroid;
    public static DeviceRootAndroid mDeviceRootAndroid;
    public static WaterRuleAndroid mWaterRuleAndroid;
    public static DataPreventLeakCustom mDataPreventLeakCustom;
    public static DataPreventLeakGlobal mDataPreventLeakGlobal;
    /**
     * Replaced with a new map on every getEffectPage call.
     */
    public static Map<String, Integer> effectPage;
    public static String userName;
    public static String lastPhoneNumber;
    public static String jobNumber;
    public static LeakCustomEffectiveApplication customEffectiveApplication;
    public static Integer prohibitScreenshots;


    /**
     * Caches of the last extracted Android leak rules; initStrategyItems clears them together
     * with the leak policies they are taken from.
     */
    public static LeakCustomAndroid mLeakCustomAndroid;
    public static LeakGlobalAndroid mLeakGlobalAndroid;

    /**
     * Takes the Android rule from the custom leak policy; if ruleContent is null the exception is
     * logged and the previously cached value is returned instead.
     */
    public static LeakCustomAndroid getLeakCustomAndroid() {
        if (mDataPreventLeakCustom != null) {
            try {
                mLeakCustomAndroid = mDataPreventLeakCustom.getRuleContent().getAndroid();
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", TAG + "Exception " + "LeakCustomAndroid : " + e.getMessage());
                e.printStackTrace();

            }
        }
        return mLeakCustomAndroid;
    }

    public static LeakGlobalAndroid getLeakGlobalAndroid() {
        if (mDataPreventLeakGlobal != null) {
            try {
                mLeakGlobalAndroid = mDataPreventLeakGlobal.getRuleContent().getAndroid();
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", TAG + "Exception " + "LeakGlobalAndroid : " + e.getMessage());
                e.printStackTrace();
            }
        }
        return mLeakGlobalAndroid;
    }

    /**
     * A null argument returns before anything is cleared, keeping the old strategy. Otherwise the
     * items are reset first, so invalid JSON leaves them null. An exception part way through keeps
     * the fields already assigned and leaves the later ones null.
     */
    public static void saveAllStrategy(String switchsContent) {
        if (switchsContent == null) return;
        initStrategyItems();
        try {
            StrategyContent strategyContent = JSONObject.parseObject(switchsContent, StrategyContent.class);
            mContent = switchsContent;
            mEraseAppDataAndDestroyKeyStatus = strategyContent.getEraseAppDataAndDestroyKeyStatus();
            mEraseAppDataStatus = strategyContent.getEraseAppDataStatus();
            sensitiveWords = strategyContent.getSensitiveWords();
            // A present policy whose ruleContent is null throws here, which skips every item after
            // it, including watermark and leak settings.
            if (strategyContent.getPermissionCustom() != null) {
                mPermissionAndroid = strategyContent.getPermissionCustom().getRuleContent().getAndroid();
            }
            if (strategyContent.getDeviceRootCustom() != null) {
                mDeviceRootAndroid = strategyContent.getDeviceRootCustom().getRuleContent().getAndroid();
            }
            if (strategyContent.getWatermarkCustom() != null) {
                // The watermark rule is kept only when enable is exactly 1 and the Android rule
                // serializes to something other than "{}", i.e. fastjson finds at least one
                // non-null property.
                if (strategyContent.getWatermarkCustom().getEnable() != null && strategyContent.getWatermarkCustom().getEnable() == 1) {
                    if (!"{}".equals(JSONObject.toJSONString(strategyContent.getWatermarkCustom().getRuleContent().getAndroid())) && strategyContent.getWatermarkCustom().getRuleContent().getAndroid() != null && !JSONObject.toJSONString(strategyContent.getWatermarkCustom().getRuleContent().getAndroid()).isEmpty()) {
                        mWaterRuleAndroid = strategyContent.getWatermarkCustom().getRuleContent().getAndroid();
                    } else {
                        EmmLogUtils.e("EmmSDK", TAG + "saveAllStrategy getWatermarkCustom strategyContent : " + strategyContent.toString());
                    }
                } else {
                    EmmLogUtils.e("EmmSDK", TAG + "saveAllStrategy getWatermarkCustom enable is 0");
                }
            } else {
                EmmLogUtils.e("EmmSDK", TAG + "saveAllStrategy getWatermarkCustom is null");
            }
            if (strategyContent.getDataPreventLeakCustom() != null) {
                mDataPreventLeakCustom = strategyContent.getDataPreventLeakCustom();
                // Same non-empty check as the watermark: an effectiveApplication with no set
                // fields serializes to "{}" and leaves customEffectiveApplication null.
                if ((mDataPreventLeakCustom.getEffectiveApplication() != null && !JSONObject.toJSONString(mDataPreventLeakCustom.getEffectiveApplication()).isEmpty() && !"{}".equals(JSONObject.toJSONString(mDataPreventLeakCustom.getEffectiveApplication())))) {
                    customEffectiveApplication = mDataPreventLeakCustom.getEffectiveApplication();
                }
            }
            if (strategyContent.getDataPreventLeakGlobal() != null) {
                mDataPreventLeakGlobal = strategyContent.getDataPreventLeakGlobal();
            }


        } catch (Exception e) {
            EmmLogUtils.e("EmmSDK", TAG + " : " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Null arguments keep the current value, so this cannot clear a field; use setUserName or
     * setLastPhoneNumber with null for that. userName and lastPhoneNumber are wiped by every
     * saveAllStrategy, so call this after it.
     */
    public static void saveUserInfo(String userName, String lastPhoneNumber, String jobNumber) {
        if (userName != null) StrategyResolution.userName = userName;
        if (lastPhoneNumber != null) {
            StrategyResolution.lastPhoneNumber = lastPhoneNumber;
        }
        if (jobNumber != null) {
            StrategyResolution.jobNumber = jobNumber;
        }
    }

    public static void setUserName(String userName) {
        StrategyResolution.userName = userName;
    }

    public static void setLastPhoneNumber(String lastPhoneNumber) {
        StrategyResolution.lastPhoneNumber = lastPhoneNumber;
    }

    /**
     * Same keep-on-null rule as saveUserInfo, without touching jobNumber.
     */
    public static void saveUsernameAndPhone(String userName, String lastPhoneNumber) {
        if (userName != null) StrategyResolution.userName = userName;
        if (lastPhoneNumber != null) {
            StrategyResolution.lastPhoneNumber = lastPhoneNumber;
        }
    }

    /**
     * Resets everything a new strategy replaces, plus userName and lastPhoneNumber; jobNumber
     * and mContent keep their values.
     */
    public static void initStrategyItems() {
        sensitiveWords = null;
        mEraseAppDataAndDestroyKeyStatus = null;
        mEraseAppDataStatus = null;
        mPermissionAndroid = null;
        mDeviceRootAndroid = null;
        mWaterRuleAndroid = null;
        mDataPreventLeakCustom = null;
        mDataPreventLeakGlobal = null;
        mLeakCustomAndroid = null;
        mLeakGlobalAndroid = null;
        effectPage = null;
        userName = null;
        lastPhoneNumber = null;
        customEffectiveApplication = null;
        prohibitScreenshots = null;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getLastPhoneNumber() {
        return lastPhoneNumber;
    }

    public static String getJobNumber() {
        return jobNumber;
    }


    public static List<String> getSensitiveWords() {
        return sensitiveWords;
    }

    public static Integer getEraseAppDataAndDestroyKeyStatus() {
        return mEraseAppDataAndDestroyKeyStatus;
    }

    public static Integer getEraseAppDataStatus() {
        return mEraseAppDataStatus;
    }

    public static PermissionAndroid getPermissionAndroid() {
        return mPermissionAndroid;
    }

    public static DeviceRootAndroid getDeviceRootAndroid() {
        return mDeviceRootAndroid;
    }

    public static WaterRuleAndroid getWaterRuleAndroid() {
        return mWaterRuleAndroid;
    }

    /**
     * Returns a fresh map with nine fixed keys; values may be null Integers. With no watermark
     * rule the map is empty. If getEffectPage() on the rule is null, the first put throws and the
     * empty map is returned; a later failure keeps the keys already put.
     */
    public static Map<String, Integer> getEffectPage() {
        effectPage = new HashMap<>();
        if (mWaterRuleAndroid != null) {
            try {
                effectPage.put("contactList", mWaterRuleAndroid.getEffectPage().getContactList());
                effectPage.put("contactDetail", mWaterRuleAndroid.getEffectPage().getContactDetail());
                effectPage.put("selectionComponent", mWaterRuleAndroid.getEffectPage().getSelectionComponent());
                effectPage.put("chat", mWaterRuleAndroid.getEffectPage().getChat());
                effectPage.put("docPreview", mWaterRuleAndroid.getEffectPage().getDocPreview());
                effectPage.put("meetingDetail", mWaterRuleAndroid.getEffectPage().getMeetingDetail());
                effectPage.put("secretChat", mWaterRuleAndroid.getEffectPage().getSecretChat());
                effectPage.put("h5PageBasic", mWaterRuleAndroid.getEffectPage().getH5PageBasic());
                effectPage.put("h5PageOther", mWaterRuleAndroid.getEffectPage().getH5PageOther());
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", TAG + " Exception getEffectPage " + e.getMessage());
                e.printStackTrace();
            }
        }

        return effectPage;
    }

    public static LeakCustomEffectiveApplication getCustomEffectiveApplication() {
        return customEffectiveApplication;
    }

    /**
     * The custom leak policy takes precedence: the global one is consulted only when no custom
     * policy exists, not when reading the custom one fails. On failure the value from the last
     * successful call since the most recent reset is returned. For example, a custom policy whose
     * Android rule is null throws, and null is returned right after a saveAllStrategy.
     */
    public static Integer getProhibitScreenshots() {
        if (mDataPreventLeakCustom != null) {
            try {
                prohibitScreenshots = mDataPreventLeakCustom.getRuleContent().getAndroid().getProhibitScreenshots();
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", TAG + "Exception PreventLeakCustom " + e.getMessage());
                e.printStackTrace();
            }
        } else if (mDataPreventLeakGlobal != null) {
            try {
                prohibitScreenshots = mDataPreventLeakGlobal.getRuleContent().getAndroid().getProhibitScreenshots();
            } catch (Exception e) {
                EmmLogUtils.e("EmmSDK", TAG + "Exception PreventLeakGlobal " + e.getMessage());
                e.printStackTrace();
            }
        }
        return prohibitScreenshots;
    }


}
