/*
 * Turns pushed HPM config into a persistent per-app store and reports it to a callback.
 * handleConfigData parses a JSON object keyed by app id on the supplied executor, folds _test and
 * _beta variants into the formal entries when they compare higher, and merges the result into
 * LocalDataAccessor, which mirrors an in-memory map to SharedPreferences. It then hands every
 * stored entry to IDataCallback as host updates, the host map and a JSON result. setCallback must
 * come before handleConfigData for results to be delivered; routineUpdate separately throttles
 * full config refreshes to one per HpmConfig.ROUTINE_UPDATE_INTERVAL.
 */
package com.alibaba.lightapp.runtime.hpm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.idl.HpmIService;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.selrovel.idl.client.ServiceFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import taurus.ServiceLocator;
import taurus.ActivityHelper2;
import taurus.Tracker2;
import taurus.JsonUtils;
import taurus.MainHandler;

class HpmConfigDataHelper {
    private static final int ROUTINE_UPDATE_DELAY = 2000;
    private static final String TOPIC_USER = "hpm_user";
    /**
     * Read on the executor thread; when null, merged data is still stored but nothing is reported.
     */
    private IDataCallback mCallback;
    private Context mContext;
    private LocalDataAccessor mLocalDataAccessor;
    private HpmIService mService;
    /**
     * Starts at 0 so the first routineUpdate call always passes the interval check.
     */
    private long mLastUpdateTime = 0;
    private static final String TAG = "HPMDATA";
    private Executor mExecutor;

    HpmConfigDataHelper(Context context, Executor executor) {
        mContext = context;
        mLocalDataAccessor = new LocalDataAccessor(context);
        mService = ServiceFactory.get(HpmIService.class);
        mExecutor = executor;
    }

    void setCallback(IDataCallback callback) {
        mCallback = callback;
    }

    /**
     * Returns false only for null input; true means the data was accepted, not parsed, because
     * parsing runs later on the executor. Preload pages are cleared on the calling thread first,
     * even when there is no executor and nothing else happens.
     */
    boolean handleConfigData(final JSONObject data) {
        if (data == null) {
            return false;
        }
        PreloadManager.getInstance().clearPreloadPage();
        if (mExecutor == null) {
            return true;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // All three maps are keyed by the base app id with any _test or _beta suffix
                // removed.
                Map<String, HpmInfo> testHpmInfos = new HashMap<>();
                Map<String, HpmInfo> betaHpmInfos = new HashMap<>();
                Map<String, HpmInfo> formalHpmInfos = new HashMap<>();
                Iterator<String> iterator = data.keys();
                while(iterator.hasNext()) {
                    String appId = iterator.next();
                    try {
                        // A value that is not an object or has no hpm_info array throws
                        // JSONException, which is caught below and skips only that app.
                        JSONObject object = data.getJSONObject(appId);
                        JSONArray extend = object.getJSONArray("hpm_info");
                        if (extend == null || extend.length() <= 0) {
                            continue;
                        }
                        // Only the first hpm_info entry of each app is used.
                        JSONObject obj = extend.getJSONObject(0);
                        HpmInfo hpmInfo = new HpmInfo(obj);
                        log("receive: " + hpmInfo.appId + ", ", hpmInfo.version, hpmInfo.extend_info.toString());
                        // Example: key "abc_test" is stored as "abc" in the test map; a key with
                        // neither suffix, including an empty one, goes to the formal map.
                        if (!TextUtils.isEmpty(appId) && appId.endsWith("_test")) {
                            appId = appId.substring(0, appId.length() - "_test".length());
                            testHpmInfos.put(appId, hpmInfo);
                        } else if (!TextUtils.isEmpty(appId) && appId.endsWith("_beta")) {
                            appId = appId.substring(0, appId.length() - "_beta".length());
                            betaHpmInfos.put(appId, hpmInfo);
                        } else {
                            formalHpmInfos.put(appId, hpmInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                // A test entry replaces the formal one when none exists or the formal one compares
                // lower. Tests merge before betas, so a beta must also beat a test that already
                // won: if formal < test < beta in compareTo order, beta ends up stored.
                for (String key : testHpmInfos.keySet()) {
                    if (!formalHpmInfos.containsKey(key) || formalHpmInfos.get(key).compareTo(testHpmInfos.get(key)) < 0) {
                        if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                            toast("test app " + key + ", version: " + testHpmInfos.get(key).version);
                        }
                        formalHpmInfos.put(key, testHpmInfos.get(key));
                    }
                }
                for (String key : betaHpmInfos.keySet()) {
                    if (!formalHpmInfos.containsKey(key) || formalHpmInfos.get(key).compareTo(betaHpmInfos.get(key)) < 0) {
                        formalHpmInfos.put(key, betaHpmInfos.get(key));
                    }
                }

                // Merges into the stored map and writes it out; apps absent from this payload keep
                // their earlier entries.
                mLocalDataAccessor.update(formalHpmInfos);
                if (mCallback != null) {
                    JSONArray retArray = new JSONArray();
                    // Reports every stored app, not just those in this payload.
                    Map<String, HpmInfo> allHpmInfos = mLocalDataAccessor.getHpmInfos();
                    Map<String, String> allAliYunHostMap = new HashMap<>();
                    for (String key : allHpmInfos.keySet()) {
                        HpmInfo hpmInfo = allHpmInfos.get(key);
                        if (hpmInfo == null) {
                            continue;
                        }
                        retArray.put(hpmInfo.toJSON());
                        // 更新阿里云Host信息
                        if (hpmInfo.extend_info != null && hpmInfo.extend_info.has("home")) {
                            final String entryPoint = hpmInfo.extend_info.optString("home");
                            mCallback.updateHost(hpmInfo.appId, entryPoint, hpmInfo);
                            // 埋点统计
                            Uri uri = Uri.parse(entryPoint);
                            try {
                                String host = uri.getHost();
                                // When a second app's home URL uses a host already claimed, a
                                // count event records the host, the URL, the first app id and this
                                // app id; URLs with no host share the null key and clash with each
                                // other.
                                if (allAliYunHostMap.containsKey(host)) {
                                    final String msg = host + "," + entryPoint + "," + allAliYunHostMap.get(host) + "," + hpmInfo.appId;
                                    Tracker2.getInstance().commitCountEvent("hpm", "hpm_open_hpm_app_package_invalid", msg, 0);
                                } else {
                                    allAliYunHostMap.put(host, hpmInfo.appId);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    mCallback.serializeAliYunHostMap(allHpmInfos);
                    String sResult = retArray.toString();
                    log("onResult: " + sResult);
                    mCallback.onResult(sResult);
                }
            }
        });
        return true;
    }

    /**
     * The timestamp is set before posting, so further calls within the interval do nothing even if
     * the delayed refresh has not run yet; the refresh runs on the main handler after
     * ROUTINE_UPDATE_DELAY ms.
     */
    void routineUpdate() {
        if (shouldRoutineUpdate()) {
            mLastUpdateTime = System.currentTimeMillis();
            MainHandler.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainModuleInterface mainModule = ServiceLocator.getInstance().getService(MainModuleInterface.class);
                    mainModule.updateHpmConfig();
                }
            }, ROUTINE_UPDATE_DELAY);
        }
    }

    private boolean shouldRoutineUpdate() {
        // Example: with the one-hour interval, a call 59 minutes after the last update returns
        // false and one at 61 minutes returns true.
        return System.currentTimeMillis() - mLastUpdateTime > HpmConfig.ROUTINE_UPDATE_INTERVAL;
    }

    /**
     * Posted to the main handler because it is called from the executor thread.
     */
    private void toast(final String msg) {
        MainHandler.getHandler().post(new Runnable() {
            @Override
            public void run() {
                ActivityHelper2.showToast(msg, Gravity.CENTER, 0, 0, Toast.LENGTH_LONG);
            }
        });
    }

    // Logging is disabled
    private void log(final String... objects) {
    }

    /**
     * Keeps the in-memory map and its SharedPreferences copy in step; the file holds one string of
     * the form {"hpm_infos": {appId: infoJsonString}}, loaded once at construction and rewritten
     * whole on each update.
     */
    class LocalDataAccessor {
        private static final String SP_HPM_KEY = "sp_hpm_awesome_key";
        private static final String JSON_KEY_HPM_INFOS = "hpm_infos";
        private static final String SP_HPM = "sp_hpm_awesome_config";
        private static final String SP_HPM_CONFIG = "sp_hpm_config";
        private static final String SP_HPM_ENABLE_KEY = "sp_hpm_enable_key";
        /**
         * getHpmInfos hands out this live map; being concurrent, it can be iterated while updates
         * arrive without ConcurrentModificationException.
         */
        private Map<String, HpmInfo> hpmInfos = new ConcurrentHashMap<>();
        private Context mContext;

        LocalDataAccessor(Context context) {
            mContext = context;
            load();
        }

        /**
         * A missing or empty saved string leaves the map empty.
         */
        private synchronized void load() {
            SharedPreferences bizSharedPrefs = mContext.getSharedPreferences(SP_HPM, Context.MODE_PRIVATE);
            final String raw = bizSharedPrefs.getString(SP_HPM_KEY, "");
            deserialize(raw);

            mContext.getSharedPreferences(SP_HPM_CONFIG, Context.MODE_PRIVATE);
        }

        /**
         * apply schedules the write without blocking the caller.
         */
        private synchronized void store() {
            mContext.getSharedPreferences(SP_HPM, Context.MODE_PRIVATE).edit().putString(SP_HPM_KEY, serialize()).apply();
        }

        /**
         * Entries are overwritten per app id and never removed here.
         */
        synchronized void update(Map<String, HpmInfo> hpmInfoMap) {
            for (String id : hpmInfoMap.keySet()) {
                hpmInfos.put(id, hpmInfoMap.get(id));
            }
            store();
        }

        synchronized Map<String, HpmInfo> getHpmInfos() {
            return hpmInfos;
        }

        /**
         * Each info is nested as a JSON string rather than an object, matching the getString call
         * in deserialize; a JSONException yields an object that may lack the hpm_infos key.
         */
        private String serialize() {
            JSONObject savedJSONObject = new JSONObject();
            try {
                JSONObject hpmInfosJSONObject = new JSONObject();
                if (hpmInfos != null) {
                    for (String id : hpmInfos.keySet()) {
                        hpmInfosJSONObject.put(id, JsonUtils.toJson(hpmInfos.get(id)));
                    }
                }
                savedJSONObject.put(JSON_KEY_HPM_INFOS, hpmInfosJSONObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return savedJSONObject.toString();
        }

        /**
         * The map is cleared before refilling, so an exception partway through leaves only the
         * entries read so far; unparsable text or a missing hpm_infos key throws before the clear
         * and leaves the map unchanged.
         */
        private void deserialize(String savedJSONString) {
            if (TextUtils.isEmpty(savedJSONString)) {
                return;
            }
            try {
                JSONObject savedJSONObject = new JSONObject(savedJSONString);
                JSONObject hpmInfosJSONObject = savedJSONObject.getJSONObject(JSON_KEY_HPM_INFOS);
                if (hpmInfosJSONObject != null) {
                    if (hpmInfos == null) {
                        hpmInfos = new ConcurrentHashMap<>();
                    }
                    hpmInfos.clear();
                    Iterator<String> iterator = hpmInfosJSONObject.keys();
                    while(iterator.hasNext()) {
                        String appId = iterator.next();
                        if (appId == null) {
                            continue;
                        }
                        String jsonObject = hpmInfosJSONObject.getString(appId);
                        log("deserialize: " + jsonObject);
                        HpmInfo hpmInfo = JsonUtils.fromJson(jsonObject, HpmInfo.class);
                        if (hpmInfo != null) {
                            hpmInfos.put(appId, hpmInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
