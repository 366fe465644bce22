/*
 * Reacts to a pushed fast-config entry by downloading a JSON document and deleting the locally
 * stored HPM packages it lists. handleConfig first checks a cloud switch, then parses the pushed
 * content and takes its "url". requestData fetches that URL asynchronously and passes the body to
 * parseConfigContent. parseConfigContent compares the document's "version" with the one last
 * stored in preferences. When they differ, each object in content.demotion maps one app key to a
 * version key, and the pair is passed to deleteHpmPackage. The new version is then recorded so the
 * same document is not applied twice.
 */
package com.alibaba.lightapp.runtime.config;

import android.text.TextUtils;

import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.request.Request;
import com.alibaba.doraemon.request.Response;
import com.alibaba.doraemon.request.ResponseReceiver;
import com.alibaba.doraemon.utils.IOUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.hpm.HpmAccessor;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.settings.CloudSetting;
import com.alibaba.wukong.settings.CloudSettingService;

import java.io.InputStream;
import java.util.Set;

import taurus.CommonUtils2;
import taurus.JsonUtils3;
import taurus.PreferenceStore;

public class FastHpmConfigHandler implements FastConfigInterface {
    /**
     * Not volatile. Creation is serialized by the synchronized getInstance.
     */
    private static FastHpmConfigHandler sInstance;

    private static final String FAST_CONFIG_CONTENT_KEY = "content";
    private static final String FAST_CONFIG_URL_KEY = "url";
    private static final String FAST_CONFIG_VERSION_KEY = "version";

    private static final String DEMOTION_KEY = "demotion";

    public static synchronized FastConfigInterface getInstance() {
        if (sInstance == null) {
            sInstance = new FastHpmConfigHandler();
        }
        return sInstance;
    }

    @Override
    public void handleConfig(String content) {
        RuntimeTrace.trace("WebConfig", "", "FastHpmConfigHandler-handleConfig", content);
        // With the switch off, nothing is parsed or downloaded.
        if(!enableDeleteHpmApp()){
            RuntimeTrace.trace("WebConfig", "", "FastHpmConfigHandler-handleConfig switch off");
            return;
        }
        JSONObject jsonObject = null;
        try {
            // A parse error is printed and treated the same as empty content.
            jsonObject = JsonUtils3.parseObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        requestData(jsonObject.getString(FAST_CONFIG_URL_KEY));
    }

    private void requestData(String url) {
        RuntimeTrace.trace("WebConfig", "", "FastHpmConfigHandler-requestData", url);
        Request request = (Request) Doraemon.getArtifact("REQUEST");
        // Sends the app's user agent and lets the request layer cache the response.
        request.setRequestParam("User-Agent",
                MainModuleInterface.getInterfaceImpl().getWKUserAgent());
        request.setCacheable(true);
        request.setRequestUrl(url);

        request.setResponseReceiver(new ResponseReceiver() {
            @Override
            public void onRequestStarted(Request request) {
            }

            @Override
            public void onRequestFinsh(Request request, Response response) {
                // A failed or null response is dropped with no retry. The stored version stays
                // unchanged, so a later push can try again.
                if (response != null && response.isSuccess()) {
                    InputStream inputStream = response.getResponseBody();
                    String responseContent = IOUtils.inputStreamToString(inputStream, "UTF-8");
                    parseConfigContent(responseContent);
                    RuntimeTrace.trace("WebConfig", "", "FastHpmConfigHandler-onRequestFinsh", responseContent);
                }
            }

            @Override
            public void onProgressChange(Request request, long current, long total) {

            }
        });
        request.start();
    }

    private void parseConfigContent(String content) {
        JSONObject jsonObject = null;
        try {
            jsonObject = JsonUtils3.parseObject(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null || jsonObject.isEmpty()) {
            return;
        }
        // The version is kept under a fixed preference key. Equal strings, including both null,
        // mean the document was already applied.
        String oldVersion = PreferenceStore.getString("FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY");
        String newVersion = jsonObject.getString(FAST_CONFIG_VERSION_KEY);
        RuntimeTrace.trace("WebConfig", "", "FastHpmConfigHandler-parseConfigContent", oldVersion, newVersion);
        if (TextUtils.equals(oldVersion, newVersion)) {
            return;
        }

        try {
            JSONObject configJsonObject = jsonObject.getJSONObject(FAST_CONFIG_CONTENT_KEY);
            if (configJsonObject != null && !configJsonObject.isEmpty() && configJsonObject.containsKey(DEMOTION_KEY)) {
                String demotionFields = configJsonObject.getString(DEMOTION_KEY);

                // demotion is read as a string and then parsed again as an array.
                JSONArray demotionArray = JSONArray.parseArray(demotionFields);
                if (demotionArray != null) {
                    JSONObject demotionObj;
                    int len = demotionArray.size();
                    for (int i = 0; i < len; i++) {
                        demotionObj = demotionArray.getJSONObject(i);
                        if (demotionObj == null) {
                            continue;
                        }
                        Set<String> appKeys = demotionObj.keySet();
                        if (appKeys == null || appKeys.size() <= 0) {
                            continue;
                        }
                        // Only the first key of each object is used. For example, {"k":"v"} calls
                        // deleteHpmPackage("k", "v"), and any further keys in that object are
                        // ignored.
                        String appKey = appKeys.iterator().next();
                        String appVersionKey = demotionObj.getString(appKey);
                        HpmAccessor.getInstance().deleteHpmPackage(appKey, appVersionKey);
                    }
                }
            }

            // Recorded even when content has no demotion list. A JSONException skips this line, so
            // a malformed document is processed again when it next arrives.
            PreferenceStore.putString("FAST_CONFIG_HPM_VERSION_PREFERENCE_KEY", newVersion);
        } catch (JSONException e) {
            e.printStackTrace();

        }


    }

    /**
     * Deletion is on by default. A setting value that parses to any non-zero integer turns it off,
     * and a missing or empty value leaves it on.
     */
    private boolean enableDeleteHpmApp() {
        final String CLOUD_SETTING = "dt_fuc_fastConfig_hpm_demotion_v352_disabled";

        boolean value = true;
        CloudSettingService cloudSettingService = IMEngine.getIMService(CloudSettingService.class);
        CloudSetting cloudSetting = cloudSettingService.getSetting("dt_function", CLOUD_SETTING);
        if (cloudSetting != null) {
            String cloudSettingValue = cloudSetting.getValue();
            if (!TextUtils.isEmpty(cloudSettingValue)) {
                int temp = CommonUtils2.parseInt(cloudSettingValue);
                if (temp != 0) {
                    value = false;
                }
            }
        }
        return value;
    }
}
